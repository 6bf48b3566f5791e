/*
 * Loads a CSJ splash ad into the caller's container and reports through resultLive when the app
 * may move on. requestSplash either marks the splash done at once, when splash ads are disabled,
 * or builds an AdSlot and starts a load. A load failure, a render failure and the ad's close
 * callback all end in markSplashDone. resultLive merges three inputs: the readyLive flag, the
 * splashDoneLive flag and the plain ready field set by setReady, and it is true only when all
 * three hold.
 */
package com.brivaza.adbase.splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import ads.AdManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager
import com.brivaza.adbase.base.AdDisplay
import com.brivaza.adbase.base.AdType
import com.brivaza.base.utils.logDebugMsg as debugLog
import com.brivaza.base.utils.dpToPx
import com.brivaza.idphoto.viewModel.LoadingVm
import ads.AdRequest
import app.util.Logger
import app.util.ScreenUtils

/**
 * 穿山甲开屏广告vm
 *
 */
class CSJSplashVm : LoadingVm() {
    /**
     * A plain field, read only when resultLive recomputes, so setReady alone never makes
     * resultLive emit; the new value counts at the next change of readyLive or splashDoneLive.
     */
    private var ready = false
    /**
     * The Logger is built on first use through LazyLogger, with debug output off.
     */
    private val logLazy: Lazy<Logger> = LazyLogger(false)
    /**
     * Starts false, so resultLive stays false until setReadyValue(true) is called.
     */
    private val readyLive = MutableLiveData<Boolean>(false)
    val resultLive = MediatorLiveData<Boolean>()
    /**
     * Holds no value until markSplashDone runs, so its == true checks read false before that.
     */
    private val splashDoneLive = MediatorLiveData<Boolean>()

    /**
     * Each source callback recomputes the combined result from the value that changed plus the
     * current values of the other two inputs.
     */
    init {
        resultLive.addSource(readyLive) { readyChanged(it) }
        resultLive.addSource(splashDoneLive) { splashDoneChanged(it) }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Example: with ready true and readyLive true, done true posts true; if either of them is
     * false, false is posted instead.
     */
    private fun splashDoneChanged(done: Boolean) {
        // postValue delivers the value later on the main thread, so resultLive does not change
        // within this call.
        resultLive.postValue(done && ready && readyLive.value == true)
    }

    private fun readyChanged(ready: Boolean) {
        resultLive.postValue(ready && this@CSJSplashVm.ready && splashDoneLive.value == true)
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    private fun markSplashDone(activity: Activity? = null, ad: CSJSplashAd? = null, container: ViewGroup? = null) {
        splashDoneLive.value = true
    }

    /**
     * Attached only after a successful render; a close callback is how a shown ad reaches the done
     * state.
     */
    private fun setSplashListener(ad: CSJSplashAd, activity: FragmentActivity, entity: AdRequest) {
        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                this@CSJSplashVm.debugLog("开屏广告开始展示")
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
                this@CSJSplashVm.debugLog("点击广告")
            }

            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                this@CSJSplashVm.debugLog("onSplashAdClose")
                markSplashDone(activity, ad, entity.container)
            }
        })
    }

    /**
     * When AdManager reports splash ads disabled, done is marked at once and the SDK is not
     * touched.
     */
    fun requestSplash(activity: FragmentActivity, entity: AdRequest) {
        if (!AdManager.info.isAdTypeEnabled(AdType.SPLASH)) {
            markSplashDone()
            return
        }
        loadSplashAd(activity, entity)
    }
    private fun loadSplashAd(
        activity: FragmentActivity,
        entity: AdRequest
    ) {
        val adNativeLoader: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // A missing width or height falls back to the screen size.
        val width = entity.width ?: ScreenUtils.screenWidth(activity)
        val height = entity.height ?: ScreenUtils.screenHeight(activity, true)
        // The image size goes through dpToPx, while the express view size takes the same numbers
        // unconverted.
        val adSlot = AdSlot.Builder()
            .setCodeId(entity.codeId)
            .setImageAcceptedSize(
                dpToPx(width).toInt(),
                dpToPx(height).toInt()
            )
            .setExpressViewAcceptedSize(width.toFloat(), height.toFloat())
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(true) //静音播放
                    .setVolume(0.7f)
                    .build()
            )
            .build()

        // The final argument, 3500, is the load timeout in milliseconds.
        adNativeLoader.loadSplashAd(
            adSlot,
            object : TTAdNative.CSJSplashAdListener {
                // Nothing happens on load success; showing waits for onSplashRenderSuccess.
                override fun onSplashLoadSuccess(splashAd: CSJSplashAd?) {}
                override fun onSplashLoadFail(adError: CSJAdError?) {
                    logger.log("onSplashAdLoadFail=>$adError")
                    markSplashDone()
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    setSplashListener(ad, activity, entity)
                    // The container is cleared and made visible before showSplashView, so the ad
                    // view becomes its only child.
                    entity.container.removeAllViews()
                    entity.container.visibility = View.VISIBLE
                    ad.showSplashView(entity.container)
                    onSplashRendered(activity, ad, entity.container)
                    val mediationManager: MediationSplashManager = ad.mediationManager
                    AdDisplay.logEcpmInfo(mediationManager)
                }

                override fun onSplashRenderFail(splashAd: CSJSplashAd?, adError: CSJAdError?) {
                    logger.log("onSplashRenderFail=>$adError")
                    markSplashDone()
                }
            },
            3500
        )
    }

    private fun onSplashRendered(activity: Activity, ad: CSJSplashAd, container: ViewGroup) {

    }

    private val logger: Logger
        get() = logLazy.value

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setReadyValue(value:Boolean){
        readyLive.value = value
    }
    /**
     * Builds the Logger on the first read of value and keeps it; isInitialized reports whether
     * that has happened.
     */
    private class LazyLogger(private val debug:Boolean):Lazy<Logger>{

        private var logger:Logger? = null

        override val value: Logger
            get() {
                if (logger == null){
                    logger = Logger.create(CSJSplashVm::class.java.simpleName, debug)
                }
                return logger!!
            }

        override fun isInitialized(): Boolean {
            return logger != null
        }

    }
}
