package com.brivaza.base.bean

import androidx.annotation.Keep

/**
 * The server envelope: code 0 is success, msg the message, data the payload.
 */
@Keep
data class BaseResp<T>(val code: Int, val msg: String = "", val data: T)
