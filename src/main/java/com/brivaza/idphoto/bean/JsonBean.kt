/*
 * Generic response envelope; success means ret equals "0", even if data is null.
 */
package com.brivaza.idphoto.bean

data class JsonBean<T>(val ret: String, val msg: String?,val data: T?) {
    fun isSuccess() = "0" == ret
}
