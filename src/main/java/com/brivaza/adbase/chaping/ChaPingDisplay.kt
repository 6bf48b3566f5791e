/*
 * Shows an interstitial ad as a full-screen video on the activity the display was built with.
 */
package com.brivaza.adbase.chaping

import android.app.Activity
import com.brivaza.adbase.base.AdDisplay
import interstitial.InterstitialAdWrapper
import app.util.Logger

open class ChaPingDisplay(val activity: Activity) :
    AdDisplay<InterstitialAdWrapper> {

    private val logger by lazy {
        Logger.create("ChaPingDisplay", false)
    }


    /**
     * Does nothing when the wrapper holds no ad; otherwise it shows the ad first and only then
     * passes the ad's mediation manager to AdDisplay.logEcpmInfo.
     */
    override fun show(wrapper: InterstitialAdWrapper) {
        wrapper.ad?.let {
            it.showFullScreenVideoAd(activity)
            AdDisplay.logEcpmInfo(it.mediationManager)
        }
    }

    // The full-screen ad leaves nothing in the activity to take down.
    override fun release(wrapper: InterstitialAdWrapper) {
    }
}
