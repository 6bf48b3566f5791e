/*
 * Holds a color int and whether it is currently selected; both fields are mutable.
 */
package com.brivaza.idphoto.bean

import androidx.annotation.ColorInt

data class CustomSizeColorBean(
    @ColorInt
    var color: Int,
    var selected: Boolean
)
