/*
 * Holds one order's payment record and classifies its integer status. The companion constants name
 * the known codes, and the checks below compare status against them to tell paid, finished and
 * failed orders apart. The class implements Serializable.
 */
package com.brivaza.idphoto.bean

import java.io.Serializable

data class OrderStatusBean(
        val appPkg: String,
        val costType: Int,
        val costValue: Float,
        val effect: Int,
        val goodId: String,
        val goodInfo: String,
        val goodSource: Int,
        val id: Long,
        val openOrderId: String,
        val orderTime: String,
        val payChannel: String,
        val payTime: String,
        val status: Int,
        val userId: Long//支付用户
) : Serializable {

    /**
     * Status codes: 0 unknown, 1 paid, 2 cancelled, 3 failed.
     */
    companion object {

        /**
         * 未知
         */
        val PAY_STATUS_UNKNOW = 0

        /**
         * 已支付
         */
        val PAY_STATUS_PAIED = 1

        /**
         * 取消支付
         */
        val PAY_STATUS_CANCLE = 2

        /**
         * 支付失败
         */
        val PAY_STATUS_FAIL = 3
    }

    /**
     * 是否已经支付
     *
     * @return true：支付是
     */
    val isPaied: Boolean
        get() = status == PAY_STATUS_PAIED

    /**
     * 是否支付结束
     *
     * @return true：是
     */
    fun payEnd(): Boolean {
        // A status of 0, or any code outside 1 to 3, returns false.
        return status == PAY_STATUS_PAIED || status == PAY_STATUS_CANCLE || status == PAY_STATUS_FAIL
    }

    /**
     * 是否支付失败
     */
    fun payFail(): Boolean {
        // Cancelled counts as failed. For status 0, this, payEnd and isPaied all return false.
        return status == PAY_STATUS_CANCLE || status == PAY_STATUS_FAIL
    }

}
