/*
 * Holds a prepay response as seven strings; @Keep stops code shrinking from removing or renaming
 * these fields.
 */
package com.brivaza.idphoto.bean

import androidx.annotation.Keep

@Keep
data class WxPrepayInfo(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
