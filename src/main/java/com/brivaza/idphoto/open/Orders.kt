/*
 * Holds one order's cost and payment state and answers status questions by comparing the status
 * code with the companion constants. Repay eligibility also asks PayChannel, which falls back to
 * SYSTEM when the channel is null or unknown.
 */
package com.brivaza.idphoto.open

import androidx.annotation.Keep

@Keep
data class Orders(
    val costType: Int,
    val costValue: Double,
    val goodInfo: String,
    val id: Long,
    val orderTime: String,
    val payTime: String?,
    var status: Int,
    val effect: Int,
    val openOrderId: String?,
    val payChannel: Int?,
) {


    fun isPaied() = status == PAY_STATUS_PAIED
    fun payFail() = status == PAY_STATUS_CANCLE || status == PAY_STATUS_FAIL
    /**
     * Statuses 1, 2 and 3 count as finished; any other value, such as 0, counts as still pending.
     */
    fun payEnd() = status == PAY_STATUS_PAIED || status == PAY_STATUS_CANCLE || status == PAY_STATUS_FAIL
    /**
     * Example: status 3 with payChannel 0 resolves to WECHAT, so the result is true; payChannel
     * null resolves to SYSTEM, so it is false.
     */
    fun canRepay(): Boolean {
        return payFail() &&
            PayChannel.findChannelOrSystem(payChannel).canRepay()
    }

    fun isCurrencyOrder(): Boolean {
        return costType == CURRENCY
    }

    /**
     * CURRENCY and any unrecognised costType both fall through to the else branch.
     */
    fun costInfo(): String {
        return when (costType) {
            COIN -> "$costValue 金币"
            COUPON -> "抵用券兑换"
            else -> "${costValue}元"
        }
    }

    companion object {
        /**
         * These are var, so reassigning one changes how every Orders instance classifies its
         * costType.
         */
        var COIN = 0
        var CURRENCY = 1
        var COUPON = 2

        val PAY_STATUS_PAIED = 1
        val PAY_STATUS_CANCLE = 2
        val PAY_STATUS_FAIL = 3
    }

}
