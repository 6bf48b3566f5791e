/*
 * Maps the server's user profile into UserInfo, deriving the expiry as epoch millis and the
 * device-to-server clock offset.
 */
package com.brivaza.idphoto.bean

import androidx.annotation.Keep

@Keep
class UserInfoResp(
    var gender: Int = 0,
    var nickname: String? = null,
    var id: Long = 0,
    var icon: String? = null,
    var phone: String? = null,
    var regTime: String? = null,
    var serverTime: Long = 0,
    var vipExpire: String? = null,//字符串时间格式
    var vipForever: Boolean = false,
    var vipValid: Boolean = false
) {
    fun toUserInfo(): UserInfo {
        // The offset is measured when this runs, so any delay after the response arrives is
        // counted as clock difference.
        return UserInfo(
            gender,
            nickname,
            id,
            icon,
            phone,
            regTime,
            serverTime,
            vipExpire,
            vipForever,
            vipValid,
            vipExpireLong = UserInfo.simpleDateFormat.parse(vipExpire).time,
            serverTimeOffset = System.currentTimeMillis() - serverTime
        )
    }
}
