/*
 * Keeps the items in a private list and lets an ItemBinder choose view types and create holders,
 * while each holder fills its view through bind. setItems replaces the whole list and refreshes
 * every row. The optional clickListener is attached to each row when it is bound.
 */
package com.brivaza.base.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import recycler.ItemBinder

open class RVSimpleAdapter<DataType>(val binder: ItemBinder<DataType>) :
    RecyclerView.Adapter<BaseHolder<DataType>>() {
    private val items = mutableListOf<DataType>()
    val itemList: List<DataType> get() = items
    fun getItem(position: Int): DataType? = items.getOrNull(position)

    var clickListener: ((holder: BaseHolder<DataType>, position: Int, data: DataType) -> Unit)? =
        null

    override fun onBindViewHolder(holder: BaseHolder<DataType>, position: Int) {
        val data = items[position]
        holder.bind(this, data, position)
        clickListener?.let { listener ->
            holder.itemView.setOnClickListener {
                // The item is looked up when the row is clicked, not when it is bound. A row whose
                // position is now past the end of the list does nothing instead of throwing.
                items.getOrNull(position)?.let { data ->
                    listener.invoke(holder, position, data)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseHolder<DataType>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind, which also attaches the click listener again.
        // Otherwise only bindPayloads runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.bindPayloads(this, items[position], position, payloads)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = binder.getItemType(this,position)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHolder<DataType> = binder.createHolder(this,parent, viewType)

    open fun setItems(datas: Collection<DataType>) {
        items.clear()
        items.addAll(datas)
        notifyDataSetChanged()
    }
}
