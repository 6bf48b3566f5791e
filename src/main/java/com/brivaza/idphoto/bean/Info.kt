/*
 * Wraps an operation result where success means only that data is non-null; failures carry msg,
 * deverMsg and an optional error instead.
 */
package com.brivaza.idphoto.bean

import java.util.concurrent.CancellationException

class Info<T>(var data: T?, var msg: String = "", var deverMsg: String? = null, var error: Throwable? = null) {

    fun isSuccess() = data != null

    fun eq(other: T?) = other == data

    /**
     * True only when error is a CancellationException or a subclass of it; a null error gives
     * false.
     */
    fun isCancle() = error is CancellationException

    companion object {
        fun <T> success(data: T?) = Info(data)

        fun <T> success(data: T?, msg: String) = Info(data, msg)

        fun <T> fail(error: Throwable? = null, msg: String = "", deverMsg: String? = null) =
            Info<T>(null, msg, deverMsg, error)

        fun <T> fail(result: Info<*>) = Info<T>(null, result.msg, result.deverMsg, result.error)
    }
}
