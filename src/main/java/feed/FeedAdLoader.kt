/*
 * Fits TTAdSdk feed ads into the CacheLoader base. fetchAds requests a batch and hands the list or
 * an error to the callback. newWrapper makes an empty AdResult for a request, and bindAd puts one
 * loaded ad into it. The base constructor gets false, 0 and 0 as shown.
 */
package feed

import adloader.AdError
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.brivaza.adbase.base.CacheLoader
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import feedad.AdRequest
import feedad.AdResult

/**
 * Loads feed ads on demand; nothing is preloaded.
 */
class FeedAdLoader(val context: Context) : CacheLoader<AdRequest, TTFeedAd, AdResult>(context, false, 0, 0) {

    /**
     * Only the code id and width come from the request; the express height is passed as 0f.
     */
    override fun fetchAds(activity: FragmentActivity, req: AdRequest, count: Int, turnOnLoading: Boolean, callback: (List<TTFeedAd>?, AdError?) -> Unit) {
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(
            AdSlot.Builder()
                .setCodeId(req.codeId)
                .setExpressViewAcceptedSize(req.width, 0f)
                .build(),
            object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String?) {
                    // On error the callback gets a null list and an AdError carrying the SDK's
                    // code and message, plus the fixed text "加载失败".
                    callback(null, AdError("onFeedAdLoadFail, message=$message, code=$code", "加载失败"))
                }

                override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                    callback(ads, null)
                }
            }
        )
    }

    override fun newWrapper(req: AdRequest): AdResult {
        return AdResult()
    }

    override fun bindAd(ad: TTFeedAd, wrapper: AdResult) {
        wrapper.setAdAndValidate(ad)
    }
}
