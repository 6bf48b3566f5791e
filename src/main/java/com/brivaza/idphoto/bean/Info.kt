package com.brivaza.idphoto.bean

import java.util.concurrent.CancellationException

/**
 * Success is defined only by non-null data, so a null payload always reads as failure.
 */
class Info<T>(var data: T?, var msg: String = "", var deverMsg: String? = null, var error: Throwable? = null) {

    fun isSuccess() = data != null

    fun eq(o: T?) = o == data

    /**
     * True only when the stored error is a CancellationException, not for other failures.
     */
    fun isCancle() = error is CancellationException

    companion object {
        fun <T> success(o: T?) = Info(o)

        fun <T> success(o: T?, msg: String) = Info(o, msg)

        fun <T> fail(e: Throwable? = null, msg: String = "", s: String? = null) =
            Info<T>(null, msg, s, e)

        /**
         * Copies msg, deverMsg and error from another result while dropping its data and type.
         */
        fun <T> fail(result: Info<*>) = Info<T>(null, result.msg, result.deverMsg, result.error)
    }
}
