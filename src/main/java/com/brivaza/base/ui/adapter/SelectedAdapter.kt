package com.brivaza.base.ui.adapter

import selection.SelectItem
import recycler.ItemBinder

/**
 * SelectedAdapter 类提供了一个带选择功能的RecyclerView适配器。
 * 它继承自RVSimpleAdapter，允许在适配器中支持项的选择模式选择。
 *
 * @param DataType 适配器管理的数据类型。
 * @param mode 适配器的选择模式。
 * @param binder 用于将数据绑定到视图的ItemBinder实例。
 */
class SelectedAdapter<DataType>(
    var mode: MODE, val selectOnClick: Boolean, binder: ItemBinder<SelectItem<DataType>>
) : RVSimpleAdapter<SelectItem<DataType>>(binder) {

    /**
     * 选择模式常量。
     */
    enum class MODE(val editMode: Boolean) {
        /**
         * 单项选择模式。
         */
        SINGLE(true),

        /**
         * 多项选择模式。
         */
        MULTIPLE(true),

        /**
         * 无选择模式。
         */
        NONE(false)
    }

    private var selectionListener: ((Int, SelectItem<DataType>?) -> Unit)? = null

    /**
     * 绑定视图持有者到适配器的给定位置。
     * 设置点击监听器：调用点击回调，并在 selectOnClick 为 true 时切换选中状态。
     *
     * @param holder 绑定数据的视图持有者。
     * @param position 数据项在适配器中的位置。
     */
    override fun onBindViewHolder(holder: BaseHolder<SelectItem<DataType>>, position: Int) {
        holder.bind(this, itemList[position], position)
        // Unlike the base adapter, the click handler is always set, so toggling works without a
        // clickListener. As there, the item is read again at click time, because the list may have
        // shrunk since binding; a row past its end does nothing.
        holder.itemView.setOnClickListener {
            val data = itemList.getOrNull(position) ?: return@setOnClickListener
            clickListener?.invoke(holder, position, data)
            if (selectOnClick) toggleSelection(position)
        }
    }

    /**
     * Mutates the passed items before display: SINGLE keeps only the first selected one, for
     * example [false, true, true] becomes [false, true, false]; NONE clears every flag; MULTIPLE
     * keeps them as given.
     */
    override fun setItems(datas: Collection<SelectItem<DataType>>) {
        when (mode) {
            MODE.SINGLE -> {
                var foundSelected = false
                for (item in datas) {
                    if (item.selected) {
                        if (foundSelected) {
                            item.selected = false
                        } else {
                            foundSelected = true
                        }
                    }
                }
            }

            MODE.NONE -> {
                for (item in datas) {
                    item.selected = false
                }
            }

            else -> {}
        }
        super.setItems(datas)
    }

    /**
     * Returns the first selected index, or -1 when none; in MULTIPLE mode later selections are not
     * reported.
     */
    fun findSelectedPosition(): Int {
        for ((index, item) in itemList.withIndex()) {
            if (item.selected) return index
        }
        return -1
    }

    fun toggleSelection(position: Int) {
        when (mode) {
            MODE.SINGLE -> {
                // Clicking the selected row keeps it selected, so SINGLE mode never deselects on
                // click.
                for ((index, item) in itemList.withIndex()) {
                    item.selected = index == position
                }
                selectionListener?.invoke(position, itemList[position])
            }

            MODE.MULTIPLE -> {
                itemList[position].selected = !itemList[position].selected
                selectionListener?.invoke(position, itemList[position])
            }

            else -> {}
        }
        // A full refresh is used because in SINGLE mode any row may have changed.
        notifyDataSetChanged()
    }

    /**
     * A position outside the indices of datas selects nothing; setItems still applies the mode
     * rules, so NONE clears the flag.
     */
    fun setItemsSelected(position: Int, datas: List<DataType>) {
        val selectItems = datas.mapIndexed { index, data ->
            if (position == index) {
                SelectItem(data, true)
            } else {
                SelectItem(data, false)
            }
        }
        setItems(selectItems)
    }

    fun setSelectionListener(listener: ((Int, SelectItem<DataType>?) -> Unit)?) {
        this.selectionListener = listener
    }
}
