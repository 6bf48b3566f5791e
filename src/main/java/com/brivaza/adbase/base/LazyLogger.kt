/*
 * Lazily creates one Logger tagged with CacheLoader's simple class name on the first value read;
 * isInitialized reports whether that has happened yet.
 */
package com.brivaza.adbase.base

import app.util.Logger

class LazyLogger(private val verbose: Boolean) : Lazy<Logger> {

    override fun isInitialized(): Boolean {
        return logger != null
    }

    private var logger: Logger? = null

    override val value: Logger
        get() {
            if (logger == null) {
                logger = Logger.create(CacheLoader::class.java.simpleName, verbose)
            }
            return logger!!
        }
}
