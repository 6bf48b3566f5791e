/*
 * Maps integer channel codes to payment channels and says whether a failed payment on that channel
 * may be retried, with only SYSTEM refusing. findChannelOrSystem substitutes SYSTEM for null or
 * unmatched codes.
 */
package com.brivaza.idphoto.open

enum class PayChannel constructor(val value: Int, val displayName: String) {

    WECHAT(0, "微信"),
    ALIPAY(1, "支付宝"),
    SYSTEM(2, "系统") {
        override fun canRepay(): Boolean {
            return false
        }
    };

    open fun canRepay(): Boolean {
        return true
    }

    override fun toString(): String {
        return "PayChannel(value=$value, displayName='$displayName')"
    }

    companion object {
        /**
         * Scans values() in declaration order; a null code or one matching no entry, such as 5,
         * returns null.
         */
        fun findChannel(value: Int?): PayChannel? {
            if (value == null) return null
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return null
        }

        fun findChannelOrSystem(value: Int?): PayChannel {
            return findChannel(value)?: SYSTEM
        }
    }
}
