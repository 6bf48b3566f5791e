/*
 * Gives a fragment a view inflated from the layout passed to the constructor, and forwards the
 * status-bar padding flag to BaseFragment.
 */
package com.brivaza.base.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

abstract class BaseViewFragment
constructor(
    @LayoutRes private val layoutRes: Int,
    paddingStatusBar: Boolean = true
) : BaseFragment(paddingStatusBar) {

    // This is final, so subclasses choose their view only through layoutRes. attachToRoot is false
    // because the fragment manager adds the returned view to the container itself.
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutRes, container, false)
    }
}
