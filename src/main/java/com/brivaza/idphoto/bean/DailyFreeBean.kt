/*
 * Pairs a date string with a count; both fields are mutable.
 */
package com.brivaza.idphoto.bean

data class DailyFreeBean(
    var date: String,
    var count: Int
)
