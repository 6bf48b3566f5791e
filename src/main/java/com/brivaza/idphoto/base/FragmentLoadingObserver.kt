/*
 * Shows or hides the host fragment's loading indicator each time the observed load state changes.
 */
package com.brivaza.idphoto.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import loading.LoadingView

class FragmentLoadingObserver<T:LoadState> :Observer<T>{

    lateinit var fragment: Fragment

    /**
     * Assign fragment before the first emission, and it must implement LoadingView, or the cast
     * throws.
     */
    override fun onChanged(t: T) {
      if(t.loading()){
          (fragment as LoadingView).showLoading()
      }else{
          (fragment as LoadingView).hideLoading()
      }

    }

}
