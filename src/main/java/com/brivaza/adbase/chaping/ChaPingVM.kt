/*
 * Requests an interstitial ad for a code id through the inherited load, then observes it with a
 * ChaPingDisplay bound to the calling activity and returns the resulting wrapper.
 */
package com.brivaza.adbase.chaping

import adloader.AdRequest
import androidx.appcompat.app.AppCompatActivity
import com.brivaza.adbase.base.AdType
import com.brivaza.adbase.base.AdVm
import interstitial.InterstitialAdWrapper

class ChaPingVM : AdVm<AdRequest, InterstitialAdWrapper>() {

    fun loadInterstitial(activity: AppCompatActivity, id: String): InterstitialAdWrapper {
        val req = AdRequest(id, AdType.INTERSTITIAL)
        return load(activity, req).observe(activity, ChaPingDisplay(activity))
    }

}
