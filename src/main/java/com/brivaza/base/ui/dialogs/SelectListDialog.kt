/*
 * Presents items in a single-choice list and reports the chosen position and item through
 * onItemSelected, which must be set or the dialog dismisses itself. The items and the preselected
 * index go to a SelectedAdapter, and each row shows the converted text plus a check mark when
 * selected. With showConfirmButtons the choice is reported only on confirm; otherwise tapping a
 * row reports it and closes at once.
 */
package com.brivaza.base.ui.dialogs

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.AppContext
import app.style.PopupStyle
import app.util.ScreenUtils
import com.google.android.material.R
import com.brivaza.base.databinding.DialogSelectListBinding
import com.brivaza.base.databinding.ItemDialogSelectListBinding
import com.brivaza.base.ui.adapter.SelectedAdapter
import com.brivaza.base.ui.adapter.VBBinder
import com.brivaza.base.ui.adapter.VBHolder
import com.brivaza.base.ui.base.BaseDialog
import com.brivaza.base.ui.widgets.ColorDividerItemDecoration
import com.brivaza.base.utils.dpToPx
import com.brivaza.base.utils.resolveThemeAttr
import selection.SelectItem

class SelectListDialog<D> : BaseDialog<DialogSelectListBinding>(selectListStyle()) {

    companion object

    internal var title: String? = null
    internal var onItemSelected: ((position: Int, data: D) -> Unit)? = null
    internal var showConfirmButtons: Boolean = false
    private var convert: (D) -> String = { it.toString() }
    internal var items: List<D> = emptyList()
    /**
     * -1 means no row starts selected; the confirm path compares the final selection against this
     * value.
     */
    internal var selectedIndex: Int = -1 // 记录选择的序号

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        val onChangeCallback = onItemSelected ?: run { dismiss(); return }

        val binder = object : VBBinder<SelectItem<D>, ItemDialogSelectListBinding>() {
            override fun bind(
                holder: VBHolder<SelectItem<D>, ItemDialogSelectListBinding>,
                data: SelectItem<D>,
                position: Int
            ) {
                // Row text comes from convert, which defaults to the item's toString.
                holder.binding.textView.text = convert(data.data)
                holder.binding.cbSelectItem.isVisible = data.selected
            }

        }
        val adapter = SelectedAdapter<D>(SelectedAdapter.MODE.SINGLE, true, binder)
        adapter.setItemsSelected(selectedIndex, items)
        vb.tvDialogSelectListTitle.text = title
        // The title row is hidden for both null and empty titles.
        vb.tvDialogSelectListTitle.isVisible = !title.isNullOrEmpty()
        vb.recyclerView.adapter = adapter
        vb.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val decoration = ColorDividerItemDecoration(
            LinearLayoutManager.VERTICAL,
            R.attr.backgroundColor.resolveThemeAttr(requireContext()),
            dpToPx(2),
            dpToPx(1).toFloat()
        )
        vb.recyclerView.addItemDecoration(decoration)
        if (showConfirmButtons) {
            vb.textView2.setOnClickListener {
                onConfirmClick(adapter, onChangeCallback, it)
            }
            vb.llOprContainer.isVisible = true
        } else {
            // Unlike the confirm path, this callback does not compare the tapped row with
            // selectedIndex.
            adapter.clickListener = { _, position, bean ->
                this.onItemSelected?.invoke(position, bean.data)
                dismiss()
            }
            vb.llOprContainer.isVisible = false
        }
        // The cancel button closes without calling onItemSelected in either mode.
        vb.textView1.setOnClickListener(this::onCancelClick)
    }

    private fun onConfirmClick(
        adapter: SelectedAdapter<D>,
        onChangeCallback: ((position: Int, data: D) -> Unit),
        view: View
    ) {
        //如果那个不选中则不处理
        val position: Int = adapter.findSelectedPosition()
        // Reports only a real change: with selectedIndex 2, confirming while row 2 is still
        // chosen, or with nothing chosen (-1), just closes.
        if (selectedIndex != position && position != -1) {
            // The position comes from the adapter's own selection, so the item is expected to
            // exist.
            val item = adapter.getItem(position)!!
            onChangeCallback.invoke(position, item.data)
        }
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}

private fun selectListStyle(): PopupStyle {
    return PopupStyle().apply {
        // Same 90% width as the confirm style, but isCancelable is true here.
        width = (ScreenUtils.getScreenWidth(AppContext.context) * 0.9).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.CENTER
        isEnabled = false
        isCancelable = true
        dimAmount = 0.7f
    }
}
