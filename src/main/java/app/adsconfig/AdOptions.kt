package app.adsconfig

import ads.AdConfigInfo
import app.common.AppUtils2
import com.brivaza.adbase.base.AdType
import com.brivaza.base.BuildConfig
import com.brivaza.idphoto.base.BaseApplication

/**
 * What the ad SDK is started with.
 */
class AdOptions : AdConfigInfo {

    /**
     * The application label, the same name the launcher shows.
     */
    override fun getAppName(): String = AppUtils2.getAppName(BaseApplication.context)

    override fun getAppId(): String = "YOUR_PANGLE_APP_ID"

    // Every format the app uses is on; whether ads run at all is AdConfig's switch.
    override fun isAdTypeEnabled(adType: AdType): Boolean = true

    override fun getIsPersonalizedAdAllowed(): Boolean = true

    /**
     * Follows the base module's BuildConfig, so release builds report false.
     */
    override fun isDebug(): Boolean = BuildConfig.DEBUG
}
