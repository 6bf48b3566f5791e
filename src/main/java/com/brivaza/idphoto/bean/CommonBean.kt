/*
 * A generic response wrapper carrying a status code, an optional message and a payload.
 */
package com.brivaza.idphoto.bean

data class  CommonBean<T>(
    val code:Int,
    val msg:String?,
    val data:T)
