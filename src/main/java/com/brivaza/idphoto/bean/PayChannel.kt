/*
 * Maps the integer codes 0, 1 and 2 to payment channels and reports whether each channel allows
 * paying again.
 */
package com.brivaza.idphoto.bean

/**
 * 支付渠道
 */
enum class PayChannel(val value: Int, val displayName: String) {
    /**
     * SYSTEM overrides canRepay to return false.
     */
    WECHAT(0, "微信"), ALIPAY(1, "支付宝"), SYSTEM(2, "系统") {
        override fun canRepay(): Boolean {
            return false
        }
    };

    open fun canRepay(): Boolean {
        return true
    }

    companion object {
        fun from(value: Int?): PayChannel {
            // Null or unknown codes fall back to SYSTEM, so from(5) gives SYSTEM.
            return fromOrNul(value) ?: SYSTEM
        }

        fun fromOrNul(value: Int?): PayChannel? {
            if (value == null) return null
            // Scans all constants in declaration order and returns the first match.
            for (payChannel in values()) {
                if (payChannel.value == value) return payChannel
            }
            return null
        }
    }
}
