package com.brivaza.base.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Fragment whose view is always inflated from the given layout resource.
 */
abstract class BaseViewFragment
constructor(
    @LayoutRes private val layoutRes: Int,
    enableBackPressedCallback: Boolean = true
) : BaseFragment(enableBackPressedCallback) {

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layoutRes, container, false)
    }
}
