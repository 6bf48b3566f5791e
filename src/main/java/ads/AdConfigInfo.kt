/*
 * Declares the ad configuration an app supplies; AdManager.init reads its app id, app name and
 * debug flag.
 */
package ads

import com.brivaza.adbase.base.AdType

interface AdConfigInfo {
    //在穿山甲注册的应用名称
    fun getAppName(): String

    // 在穿山甲注册的appid
    fun getAppId(): String

    fun isAdTypeEnabled(adType: AdType): Boolean

    fun getIsPersonalizedAdAllowed(): Boolean

    // 是否是debug版本
    fun isDebug(): Boolean
}
