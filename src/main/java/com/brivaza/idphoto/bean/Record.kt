/*
 * Same fields as OrderStatusBean, except costValue, id and userId are Int, not Float or Long.
 */
package com.brivaza.idphoto.bean

data class Record(
    val appPkg: String,
    val costType: Int,
    val costValue: Int,
    val effect: Int,
    val goodId: String,
    val goodInfo: String,
    val goodSource: Int,
    val id: Int,
    val openOrderId: String,
    val orderTime: String,
    val payChannel: String,
    val payTime: String,
    val status: Int,
    val userId: Int
)
