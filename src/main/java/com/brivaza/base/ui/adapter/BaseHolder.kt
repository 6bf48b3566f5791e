/*
 * Base holder that the adapter calls with itself, the item and its position. Subclasses must
 * implement bind, while bindPayloads does nothing unless overridden for partial updates.
 */
package com.brivaza.base.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(adapter: RVSimpleAdapter<T>, data: T, position: Int)

    open fun bindPayloads(
        adapter: RVSimpleAdapter<T>,
        data: T,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
}
