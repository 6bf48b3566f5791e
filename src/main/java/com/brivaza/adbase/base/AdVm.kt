/*
 * View-model that loads ads through the shared loader registry with its own tracker. When the
 * request asks for it, the view-model mirrors the wrapper's status into the inherited loadState.
 * The tracker is cleared along with the view-model.
 */
package com.brivaza.adbase.base

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.brivaza.idphoto.viewModel.LoadState
import com.brivaza.idphoto.viewModel.LoadingVm
import ads.AdLoaderRegistry
import adloader.AdRequest
import adloader.AdTracker

open class AdVm<R : AdRequest, A : AdController<*>> : LoadingVm() {

    val tracker = AdTracker()

    fun loadAd(activity: FragmentActivity, req: R): A {
        val res = AdLoaderRegistry.load<R, A>(activity, req, tracker)
        if (req.needsObserve()) {
            val liveData = res.liveData
            // LOADING and VALID keep the source attached; any other status reports once and stops
            // tracking.
            loadState.addSource(liveData) {
                Log.e("AdVm", it.status.name)
                when (it.status) {
                    AdStatus.LOADING -> {
                        loadState.postValue(LoadState.LOADING)
                    }
                    AdStatus.VALID -> {
                        loadState.postValue(LoadState.SUCCESS)
                    }
                    else -> {
                        // Terminal states, including DISPLAYING, ERROR, EXPIRED, CLEAR and LIMIT,
                        // all report SUCCESS before the source is removed.
                        loadState.postValue(LoadState.SUCCESS)
                        loadState.removeSource(liveData)
                    }
                }
            }
        }
        return res
    }

    // The screens call the same load under these names.
    fun load(activity: FragmentActivity, req: R): A = loadAd(activity, req)
    fun createAd(activity: FragmentActivity, req: R): A = loadAd(activity, req)
    fun request(activity: FragmentActivity, req: R): A = loadAd(activity, req)
    fun requestAd(activity: FragmentActivity, req: R): A = loadAd(activity, req)
    fun loadFeed(activity: FragmentActivity, req: R): A = loadAd(activity, req)


    override fun onCleared() {
        super.onCleared()
        tracker.clear()
    }
}
