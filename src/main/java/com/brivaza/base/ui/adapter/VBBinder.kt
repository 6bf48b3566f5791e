/*
 * Adapts a ViewBinding-based binder to ItemBinder. Every item gets view type 0. Each holder is an
 * anonymous VBHolder around a freshly inflated binding, and it passes bind and bindPayloads back
 * to this binder's own methods, so subclasses only fill in the binding.
 */
package com.brivaza.base.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.base.ViewBindingOwner
import recycler.ItemBinder

abstract class VBBinder<DataType, VB : ViewBinding> : ItemBinder<DataType>, ViewBindingOwner<VB> {


    override fun getItemType(adapter: RVSimpleAdapter<DataType>, position: Int): Int {
        // With a single type, all rows share one recycling pool.
        return 0
    }

    override fun createHolder(
        adapter: RVSimpleAdapter<DataType>,
        parent: ViewGroup,
        viewType: Int
    ): BaseHolder<DataType> {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return object : VBHolder<DataType, VB>(
            inflateOwner(
                LayoutInflater.from(parent.context), parent, false
            )
        ) {
            override fun bind(adapter: RVSimpleAdapter<DataType>, data: DataType, position: Int) {
                this@VBBinder.bind(this, data, position)
            }

            override fun bindPayloads(
                adapter: RVSimpleAdapter<DataType>,
                data: DataType,
                position: Int,
                payloads: MutableList<Any>
            ) {
                // Runs the base no-op first, then hands the payloads to this binder's
                // bindPayloads.
                super.bindPayloads(adapter, data, position, payloads)
                this@VBBinder.bindPayloads(this, data, position, payloads)
            }
        }
    }


    abstract fun bind(holder: VBHolder<DataType, VB>, data: DataType, position: Int)
    open fun bindPayloads(
        holder: VBHolder<DataType, VB>,
        data: DataType,
        position: Int,
        payloads: List<Any>
    ) {
    }
}
