/*
 * Pairs an order status record with user information in one immutable value.
 */
package com.brivaza.idphoto.bean

data class CouponsBean(
    val recordOrder: OrderStatusBean,
    val userInfo: UserInfoResp
) {

}
