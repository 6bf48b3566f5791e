/*
 * Lazily creates one Logger tagged with AdController's simple class name on the first value read;
 * AdController uses it as a property delegate.
 */
package com.brivaza.adbase.base

import app.util.Logger

class WrapperLogger(private val verbose: Boolean):Lazy<Logger> {

    override fun isInitialized(): Boolean {
        return logger!=null
    }

    private var logger : Logger? = null

    override val value: Logger
        get() {
            if(logger == null){
                logger = Logger.create(AdController::class.java.simpleName,verbose)
            }
            return logger!!
        }
}
