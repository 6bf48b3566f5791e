/*
 * Holds one feed ad; releasing it calls the ad's own destroy().
 */
package feedad

import com.brivaza.adbase.base.AdController
import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * Holds one feed ad.
 */
class AdResult : AdController<TTFeedAd>() {

    override fun destroyAd(ad: TTFeedAd) {
        ad.destroy()
    }
}
