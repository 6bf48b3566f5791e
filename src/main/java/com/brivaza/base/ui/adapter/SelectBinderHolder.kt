/*
 * Holder for SelectItem rows whose bind only casts the adapter to SelectedAdapter.
 */
package com.brivaza.base.ui.adapter

import androidx.viewbinding.ViewBinding
import selection.SelectItem

internal class SelectBinderHolder<S>() : VBHolder<SelectItem<S>,ViewBinding>(null!!) {
    override fun bind(
        adapter: RVSimpleAdapter<SelectItem<S>>,
        data: SelectItem<S>,
        position: Int
    ) {
        // Throws ClassCastException if the adapter is any other RVSimpleAdapter.
        adapter as SelectedAdapter<S>
    }
}
