package com.brivaza.adbase.chaping

import ads.ChaPingWrapper
import android.app.Activity
import com.brivaza.adbase.base.AdDisplay
import util.Logger

open class ChaPingDisplay(val activity: Activity) :
    AdDisplay<ChaPingWrapper> {

    private val logger by lazy {
        Logger.create("ChaPingDisplay", false)
    }


    /**
     * A wrapper with no loaded ad is ignored; otherwise the ad is shown full screen and the
     * mediation manager is notified as shown.
     */
    override fun show(wrapper: ChaPingWrapper) {
        wrapper.ad?.let {
            it.showFullScreenVideoAd(activity)
            AdDisplay.onShown(it.mediationManager)
        }
    }
}
