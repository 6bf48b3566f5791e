/*
 * Pairs a sort direction with a column name to describe a record ordering.
 */
package com.brivaza.idphoto.bean

data class RecordOrder(val asc: Boolean, val column: String)
