/*
 * Stores an AdConfigInfo and initializes the ad SDK from it. The config it builds turns on
 * mediation, tags the user segment with the app's channel and installs a custom controller, and
 * then the SDK is started. info is lateinit and is set only by init, so isInitialized is the way
 * to check it before reading.
 */
package ads

import android.content.Context
import app.util.AppMetaData
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment

object AdManager {

    lateinit var info: AdConfigInfo

    /**
     * True once init has assigned info; reading info before that throws
     * UninitializedPropertyAccessException.
     */
    fun isInitialized(): Boolean = ::info.isInitialized

    fun init(context: Context, info: AdConfigInfo) {
        this.info = info
        TTAdSdk.init(
            context,
            TTAdConfig.Builder()
                .appId(info.getAppId())
                .appName(info.getAppName())
                .debug(info.isDebug())
                .setMediationConfig(
                    MediationConfig.Builder().setMediationConfigUserInfoForSegment(
                        MediationConfigUserInfoForSegment().apply {
                            this.channel = AppMetaData.getChannel(context)
                        }).build()
                )
                .customController(AdSdkController())
                .useMediation(true) //是否接入聚合广告
                .build()
        )

        // The start result goes to AdSdkInitCallback, whose success and fail handlers do nothing.
        TTAdSdk.start(AdSdkInitCallback())
    }


    /**
     * Overrides only Android ID access and returns the base class's answer, so it keeps the SDK's
     * default behaviour.
     */
    class AdSdkController : TTCustomController() {

        override fun isCanUseAndroidId(): Boolean {
            return super.isCanUseAndroidId()
        }

    }


    class AdSdkInitCallback : TTAdSdk.Callback {
        override fun success() {
        }

        override fun fail(code: Int, msg: String?) {
        }

    }


}
