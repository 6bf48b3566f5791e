/*
 * Supplies CacheLoader with full-screen video ads from the TTAdSdk. fetchAds builds an ad slot
 * from the request's code id and sends the outcome to afterLoad through InterstitialLoadCallback.
 * newWrapper makes an empty InterstitialAdWrapper, and bindAd attaches a logging listener to a
 * loaded ad before storing it in the wrapper. A result reaches afterLoad only on error or once the
 * SDK reports the ad as cached.
 */
package com.brivaza.adbase.chaping

import adloader.AdError
import adloader.AdRequest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.brivaza.adbase.base.CacheLoader
import interstitial.InterstitialAdWrapper
import app.util.Logger

class InterstitialFullLoader(val context: Context) : CacheLoader<AdRequest, TTFullScreenVideoAd, InterstitialAdWrapper>(context, true, 3, 1) {

    private val logger by lazy { Logger.create("InterstitialFullLoader", false) }

    /**
     * A new TTAdNative is created from the activity on every call, and afterLoad is run from the
     * SDK listener rather than from this method itself.
     */
    override fun fetchAds(activity: FragmentActivity, req: AdRequest, count: Int, turnOnLoading: Boolean, afterLoad: (List<TTFullScreenVideoAd>?, AdError?) -> Unit) {
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        adNative.loadFullScreenVideoAd(
            AdSlot.Builder()
                .setCodeId(req.codeId)
                .setAdLoadType(if (turnOnLoading) TTAdLoadType.LOAD else TTAdLoadType.PRELOAD)
                .setOrientation(1)
                .setMediationAdSlot(MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).setBidNotify(true).build())
                .build(),
            InterstitialLoadCallback { loaded, error ->
                afterLoad(loaded, error)
            }
        )
    }

    override fun newWrapper(req: AdRequest): InterstitialAdWrapper {
        return InterstitialAdWrapper()
    }

    /**
     * The listener only writes to the logger and never changes wrapper state; it is attached
     * before setAdAndValidate stores the ad.
     */
    override fun bindAd(ad: TTFullScreenVideoAd, wrapper: InterstitialAdWrapper) {
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                logger.log("onAdShow")
            }

            override fun onAdVideoBarClick() {
                logger.log("onAdVideoBarClick")
            }

            override fun onAdClose() {
                logger.log("onAdClose")
            }

            override fun onVideoComplete() {
                logger.log("onVideoComplete")
            }

            override fun onSkippedVideo() {
                logger.log("onSkippedVideo")
            }
        })
        wrapper.setAdAndValidate(ad)
    }

    /**
     * The no-argument cached callback and onFullScreenVideoAdLoad do nothing, so afterLoad gets
     * either a null list with an AdError or a one-element list with a null error.
     */
    private class InterstitialLoadCallback(private val callback: (List<TTFullScreenVideoAd>?, AdError?) -> Unit) :
        TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            callback.invoke(null, AdError("onInterstitialFullLoadFail， message=$message, code=$code", "加载失败"))
        }

        override fun onFullScreenVideoCached() {

        }

        // The ad is delivered once it has been cached
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            // A null ad is routed through onError with code -1, so afterLoad still receives an
            // error rather than an empty list.
            if (ad == null) {
                onError(-1, "请求失败， AD为空")
            } else {
                callback.invoke(listOf(ad), null)
            }
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {

        }
    }

    companion object

}
