package com.brivaza.adbase.base

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.brivaza.vms.LoadState
import com.brivaza.vms.LoadingVm
import ads.AdLoaderRegistry
import h8.AdRequest
import h8.AdTracker

open class AdVm<R : AdRequest, A : AdController<*>> : LoadingVm() {

    /**
     * One tracker per view model; it is cleared in onCleared so it does not outlive the screen.
     */
    val tracker = AdTracker()

    fun loadAd(activity: FragmentActivity, req: R): A {
        // The cast is unchecked, so the registry must return controller type A for this request.
        val res = AdLoaderRegistry.load(activity, req, tracker) as A
        if (req.needsObserve()) {
            val liveData = res.liveData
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
                        // Any state past VALID ends loading and detaches, so later posts from this
                        // controller no longer reach loadState.
                        loadState.postValue(LoadState.SUCCESS)
                        loadState.removeSource(liveData)
                    }
                }
            }
        }
        return res
    }


    override fun onCleared() {
        super.onCleared()
        tracker.clear()
    }
}
