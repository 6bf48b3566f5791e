/*
 * Adapts a ret/code/msg/data payload to the ApiResponse interface.
 */
package com.brivaza.idphoto.net

import api.ApiResponse

import androidx.annotation.Keep

@Keep
class Resp<T>(
    private val ret: String? = null,
    private val code: Int?,
    private val msg: String,
    private val data: T
) : ApiResponse<T> {

    override fun getCode(): Int {
        // A numeric ret wins: ret "7" gives 7. A missing or non-numeric ret falls back to code,
        // then to 0.
        return ret?.toIntOrNull() ?: code ?: 0
    }

    override fun getData() = data

    override fun getMsg() = msg

}
