/*
 * Holds one background color choice and whether it is currently selected.
 */
package com.brivaza.idphoto.bean

data class BackColorBean(
    var color: Int,
    var selected: Boolean
)
