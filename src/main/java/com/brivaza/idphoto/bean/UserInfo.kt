/*
 * Holds the user's profile and membership state, and decides whether membership is active by
 * comparing the expiry against the device clock shifted by the stored server offset.
 */
package com.brivaza.idphoto.bean

import android.annotation.SuppressLint
import java.text.SimpleDateFormat

class UserInfo(
    var gender: Int = 0,
    var nickname: String? = null,
    var id: Long = 0,
    var icon: String? = null,
    var phone: String? = null,
    var regTime: String? = null,
    var serverTime: Long =0,
    var vipExpire: String? = null,//"yyyy-MM-dd HH:mm:ss" 格式的时间字符串
    var vipForever: Boolean = false,
    var vipValid: Boolean = false,
    var localUser:Boolean = false,//true:本地用户

    //转化vipExpire为长整型
    var vipExpireLong: Long = 0,
    //与服务器时间的偏差值
    var serverTimeOffset: Long = 0

) {

    companion object {
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    fun isLogin():Boolean{
        return !localUser;
    }
    fun isVip(): Boolean {
        // Order matters: vipValid false rules out even a forever membership, and vipForever then
        // skips the expiry check.
        if (!vipValid) return false
        if (vipForever) return true
        return vipExpireLong > now()
    }

    /**
     * Approximates server time: device 10,000 against server 9,000 at fetch gives an offset of
     * 1,000, so a later device reading of 12,000 yields 11,000.
     */
    fun now(): Long = System.currentTimeMillis() - serverTimeOffset

    fun vipInfo(): String {
        return when {
            !isVip() -> "暂未开通"
            vipForever -> "永久会员"
            else -> vipExpire ?: ""
        }
    }
}
