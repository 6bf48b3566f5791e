/*
 * Describes one membership plan: price, display texts, channel, package and validity in days, and
 * is serializable.
 */
package com.brivaza.idphoto.bean

import java.io.Serializable

data class VipBean(
    val appChannel: String,
    val appPkg: String,
    val cost: Float,
    val id: Long,
    val info: String,
    val subTitle: String,
    val title: String,
    val validDay: Int
): Serializable
