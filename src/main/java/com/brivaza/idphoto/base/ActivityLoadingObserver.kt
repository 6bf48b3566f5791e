/*
 * Shows or hides the host activity's loading indicator each time the observed load state changes.
 */
package com.brivaza.idphoto.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import loading.LoadingView

class ActivityLoadingObserver<T:LoadState> :Observer<T>{

    lateinit var activity: AppCompatActivity

    /**
     * Assign activity before the first emission, and it must implement LoadingView, or the cast
     * throws.
     */
    override fun onChanged(t: T) {
      if(t.loading()){
          (activity as LoadingView).showLoading()
      }else{
          (activity as LoadingView).hideLoading()
      }

    }

}
