/*
 * Shows or hides the fragment's loading UI as observed load states arrive; set fragment before the
 * first change.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.Observer
import com.brivaza.idphoto.base.BaseFragment

class BindLoadingFragmentObserver<T> : Observer<T> {
    lateinit var fragment: BaseFragment
    override fun onChanged(value: T) {
        // A value that is not a LoadState throws ClassCastException here.
        var loadState: LoadState = value as LoadState
        if (loadState.loading()) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }
    }
}
