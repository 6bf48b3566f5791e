/*
 * Holds a LiveData load state that subclasses set around their work and that a bound activity
 * turns into showing or hiding its loading UI. Binding again first removes every observer the
 * activity already has on this state. Updates use postValue, so they can come from any thread, and
 * values posted in quick succession may merge into the last one.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.base.BaseViewModel

open class LoadingVm : BaseViewModel() {
    val state: MediatorLiveData<LoadState> =
        MediatorLiveData<LoadState>()

    val loadState get() = state

    fun bindLoading(activity: BaseActivty) {
        activity?.let {
            state.removeObservers(activity)
            state.observe(activity, object : Observer<LoadState> {
                override fun onChanged(value: LoadState) {
                    if (value.loading()) {
                        activity.showLoading()
                    } else {
                        activity.hideLoading()
                    }
                }

            })
        }
    }

    /**
     * null maps to IDEL, true to SUCCESS and false to FAIL, and all three hide the loading UI.
     */
    fun stateComplete(success: Boolean? = null) {
        var completeState = LoadState.IDEL
        if (success == true) {
            completeState = LoadState.SUCCESS
        } else if (success == false) {
            completeState = LoadState.FAIL
        }
        state.postValue(completeState)
    }


    fun setStateComplete(success: Boolean? = null) = stateComplete(success)

    fun showLoading() {
        state.postValue(LoadState.LOADING)
    }
}
