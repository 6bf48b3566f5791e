/*
 * Holds one full-screen video ad; releasing it destroys the ad through its mediation manager.
 */
package interstitial

import com.brivaza.adbase.base.AdController
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/**
 * Holds one full-screen (interstitial) video ad.
 */
class InterstitialAdWrapper : AdController<TTFullScreenVideoAd>() {

    override fun destroyAd(ad: TTFullScreenVideoAd) {
        ad.mediationManager.destroy()
    }
}
