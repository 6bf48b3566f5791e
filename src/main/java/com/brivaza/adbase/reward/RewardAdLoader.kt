/*
 * Supplies CacheLoader with rewarded video ads from the TTAdSdk and turns the SDK's playback
 * callbacks into state on a RewardAdWrapper. fetchAds builds the slot from the RewardAdRequest and
 * sends the outcome to afterLoad through RewardLoadCallback. bindAd registers a listener that
 * records the reward outcome as 1 or 0, closes the wrapper when the ad closes, and fails it on a
 * video error; then it stores the ad in the wrapper.
 */
package com.brivaza.adbase.reward

import adloader.AdError
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.brivaza.adbase.base.CacheLoader
import com.brivaza.base.utils.showToast
import app.util.Logger
import rewardmodel.RewardAdRequest
import rewardmodel.RewardAdWrapper

class RewardAdLoader(val context: Context) : CacheLoader<RewardAdRequest, TTRewardVideoAd, RewardAdWrapper>(context, true, 1, 1) {

    private val logger by lazy { Logger.create("RewardAdLoader", true) }

    override fun newWrapper(req: RewardAdRequest): RewardAdWrapper {
        return RewardAdWrapper(req)
    }

    override fun fetchAds(activity: FragmentActivity, req: RewardAdRequest, count: Int, turnOnLoading: Boolean, afterLoad: (List<TTRewardVideoAd>?, AdError?) -> Unit) {
        val mediationBuilder = MediationAdSlot.Builder()
            .setMuted(true)
            .setVolume(0.5f)
        // Each optional request field is copied only when it is non-null, so an absent value
        // leaves the SDK's own setting in place. The extra object is stored under the key
        // gromoreExtra.
        req.extra?.let { mediationBuilder.setExtraObject("gromoreExtra", it) }
        req.rewardAmount?.let { mediationBuilder.setRewardAmount(it.toInt()) }
        req.rewardName?.let { mediationBuilder.setRewardName(it) }

        TTAdSdk.getAdManager().createAdNative(activity)
            .loadRewardVideoAd(
                AdSlot.Builder()
                    .setCodeId(req.codeId)
                    .apply { req.userId?.let { setUserID(it) } }
                    .setAdLoadType(if (turnOnLoading) TTAdLoadType.LOAD else TTAdLoadType.PRELOAD)
                    .apply {
                        setOrientation(1)
                    }
                    .setMediationAdSlot(mediationBuilder.build())
                    .build(), RewardLoadCallback { loadedAds, error ->
                    afterLoad(loadedAds, error)
                }
            )
    }

    /**
     * Either reward callback can settle the reward, so both map an invalid reward to 0 and a valid
     * one to 1 in the same way.
     */
    override fun bindAd(ad: TTRewardVideoAd, wrapper: RewardAdWrapper) {
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

            override fun onAdShow() {
                logger.debug("onAdShow")
            }

            override fun onAdVideoBarClick() {
                logger.debug("onAdVideoBarClick")
            }

            override fun onAdClose() {
                logger.debug("onAdClose")
                // Closing is reported apart from the reward result, so a wrapper can be closed
                // whether or not a reward was recorded.
                wrapper.close()
            }


            /**
             * 下列 #1./#2. 需要同时处理
             */
            //#1.激励视频播放完毕，验证是否有效发放奖励的回调
            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                logger.debug("onRewardArrived")
                // An invalid reward records 0 and returns early, so the toast below appears only
                // for a valid reward on a skippable request.
                if (!isRewardValid) {
                    wrapper.setRewardResult(0)
                    return
                }
                if (wrapper.request.isSkippable) {
                    context.showToast("别看了， 可以跳过领奖励了~", lengthLong = true)
                }
                wrapper.setRewardResult(1)
            }

            //#2.激励视频播放完毕，验证是否有效发放奖励的回调
            override fun onRewardVerify(isRewardValid: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                // Same mapping as onRewardArrived but with no toast.
                logger.debug("onRewardVerify")
                if (!isRewardValid) {
                    wrapper.setRewardResult(0)
                    return
                }
                wrapper.setRewardResult(1)
            }

            override fun onSkippedVideo() {
                logger.debug("onSkippedVideo")
            }

            override fun onVideoComplete() {
                logger.debug("onVideoComplete")
            }

            override fun onVideoError() {
                logger.debug("onVideoError")
                // A playback error fails the wrapper with an AdError instead of recording a 0
                // reward result.
                wrapper.fail(AdError("错误, onVideoError错误", "加载失败"))
            }
        })
        wrapper.setAdAndValidate(ad)
    }

    /**
     * Only onError and the cached callback that takes an ad deliver anything: a null list with an
     * AdError, or a one-element list with a null error. The other two callbacks do nothing, so a
     * successful load waits until the ad is cached.
     */
    private class RewardLoadCallback(private val callback: (List<TTRewardVideoAd>?, AdError?) -> Unit) : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String?) {
            callback.invoke(null, AdError("错误, message=$message, code=$code", "加载失败"))
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {

        }

        override fun onRewardVideoCached() {

        }

        override fun onRewardVideoCached(ad: TTRewardVideoAd) {
            callback.invoke(listOf(ad), null)
        }
    }

}
