/*
 * Fragment base that obtains its ViewBinding through ViewBindingOwner.inflateOwner in onCreateView
 * and clears it in onDestroyView, so binding is non-null only while the fragment has a view.
 */
package com.brivaza.base.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.base.ViewBindingOwner

/**
 * VBFragment - 通过 ViewBindingOwner 创建 ViewBinding 的 Fragment 基类
 *
 * binding 在 onCreateView 中创建，在 onDestroyView 中释放。
 */
abstract class VBFragment<VB : ViewBinding>(paddingStatusBar: Boolean = true) :
    BaseFragment(paddingStatusBar),
    ViewBindingOwner<VB> {
    protected var binding: VB? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater rather than the inflater parameter; if
        // inflateOwner returns null, onCreateView returns no view.
        val binding = inflateOwner(layoutInflater, container, false)
        this.binding = binding
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
