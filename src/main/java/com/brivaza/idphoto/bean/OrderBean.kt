/*
 * Pairs an order status record with its prepay code.
 */
package com.brivaza.idphoto.bean

data class OrderBean(
    val order: OrderStatusBean,
    val prepayCode: PrepayCode
) {

}
