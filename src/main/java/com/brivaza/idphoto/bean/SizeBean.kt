/*
 * Java-serializable photo size spec with pixel and centimetre dimensions, colour, size limits and
 * labels; fields other than colour and pixel size default to empty or zero.
 */
package com.brivaza.idphoto.bean

import java.io.Serializable

data class SizeBean(
    var color: String?,
    var heightPx: Int,
    var widthPx: Int,
    var id: Int = 0,
    var info: String = "",
    var label: Int = 0,
    var maxSize: Int = 0,
    var minSize: Int = 0,
    var resoRatio: Int = 0,
    var suffix: String = "",
    var title: String = "",
    var heightCm: Double = 0.0,
    var widthCm: Double = 0.0
) : Serializable
