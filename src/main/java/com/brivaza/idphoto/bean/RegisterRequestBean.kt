/*
 * Registration form data whose valid() check reports the first broken rule as a failed Info, or
 * success when all rules pass.
 */
package com.brivaza.idphoto.bean

import androidx.annotation.Keep

@Keep
data class RegisterRequestBean(
    val code: String,
    val nickName: String,
    val password: String,
    val phone: String,
) {
    /**
     * Checks run in order and stop at the first failure: password must be 6 to 15 characters and
     * nickname 2 to 15, both bounds inclusive.
     */
    fun valid(): Info<String> {
        // matches() needs the whole string to fit, so exactly 11 digits pass; a 10-digit or
        // 12-digit phone fails.
        val phoneRegex = Regex("\\d{11}")
        if (phone.matches(phoneRegex).not()) {
            return Info.fail(msg = "手机号长度不符合要求")
        }
        if (code.length < 4) {
            return Info.fail(msg = "验证码不符合规则")
        }
        if (password.length < 6) {
            return Info.fail(msg = "密码过短")
        }
        if (password.length > 15) {
            return Info.fail(msg = "密码不能超过 15位")
        }
        if (nickName.length > 15 || nickName.length < 2) {
            return Info.fail(msg = "昵称长度不符合要求")
        }
        return Info.success("符合")
    }
}
