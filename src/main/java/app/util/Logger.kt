/*
 * Instance methods print only when their logger was created with enabled true. The companion's
 * static helpers print every time and have no flag to check.
 */
package app.util

import android.util.Log

/**
 * Tagged logger; an instance made with enabled = false prints nothing.
 */
class Logger(private val tag: String, private val enabled: Boolean) {

    /**
     * log and info are the same info-level call.
     */
    fun log(msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    fun debug(msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun info(msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    companion object {
        @JvmStatic
        fun create(tag: String, enabled: Boolean): Logger = Logger(tag, enabled)

        /**
         * d and debug are the same debug-level call.
         */
        @JvmStatic
        fun d(tag: String, msg: String) {
            Log.d(tag, msg)
        }

        @JvmStatic
        fun debug(tag: String, msg: String) {
            Log.d(tag, msg)
        }

        @JvmStatic
        fun warn(tag: String, msg: String) {
            Log.w(tag, msg)
        }
    }
}
