/*
 * Describes a clothing item by its path; items start locked unless told otherwise.
 */
package com.brivaza.idphoto.bean

data class ClothBean(val path: String, var isLocked: Boolean = true)
