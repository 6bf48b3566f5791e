/*
 * Holds a prepay response and decodes its client pay info by channel. The integer payChannel is
 * resolved to a channel, and then getPrepayInfo parses the JSON string with the app's Gson into
 * the caller's type.
 */
package com.brivaza.idphoto.bean

import com.google.gson.reflect.TypeToken
import com.brivaza.idphoto.open.PayChannel
import app.common.AppUtils

data class PrepayCode(
    val clientPayInfo: String,
    val code: String,
    val payChannel: Int
) {
    val channel: PayChannel
        get() = PayChannel.findChannelOrSystem(payChannel)

    /**
     * Inline with reified T lets TypeToken capture the full generic type, so generic targets
     * parse.
     */
    inline fun <reified T> getPrepayInfo(): T? {
        return when (channel) {
            PayChannel.WECHAT -> {
                try {
                    AppUtils.getGson().fromJson<T>(clientPayInfo, object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // Alipay and every other channel throw, so callers must catch for them.
            PayChannel.ALIPAY -> {
                throw RuntimeException("暂时不支持阿里支付")
            }
            else -> throw RuntimeException("不支持的支付类型")
        }
    }
}
