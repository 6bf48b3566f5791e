/*
 * Shows a full-width bottom dialog for entering a custom size in pixels and picking a background
 * color from three swatches. initView wires the close button and the two action buttons, and
 * loadData builds the color adapter and a horizontal list for it. Both action buttons run
 * buildSizeBean, which checks the width and height input and reads the chosen color from the
 * adapter. When the input is valid, they pass the resulting SizeBean to listener with mode 0 or 1
 * and then dismiss. When a check fails, a toast is shown and the dialog stays open.
 */
package com.brivaza.idphoto.dialogs

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog
import com.brivaza.idphoto.bean.CustomSizeColorBean
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.ui.adapters.CustomSizeColorAdapter
import com.brivaza.idphoto.utils.LinearDecoration
import density.DensityUtils
import app.dialog.DialogOption
import app.common.showToast
import app.common.ToastHelper as ToastUtil

class CustomeSizeDialog : LifecycleDialog(
    DialogOption().apply {
        width = DensityUtils.getScreenWidth(BaseApplication.context)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.BOTTOM
        dimValue = 0.3f
    }
) {
    override fun getLayoutId() = R.layout.dialog_custome_size

    // Red is the only swatch created with true.
    private val colors: List<CustomSizeColorBean> = arrayListOf(
        CustomSizeColorBean(Color.RED, true),
        CustomSizeColorBean(0xff00bff3.toInt(), false),
        CustomSizeColorBean(Color.WHITE, false)
    )

    // If no listener is set, the action buttons still validate the input and dismiss, but they
    // report nothing.
    var listener: OnSizeSelectedListener? = null

    private var adapter: CustomSizeColorAdapter? = null

    override fun loadData() {
        adapter = CustomSizeColorAdapter(colors, requireContext())
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerColors)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(LinearDecoration(context, 30))
        list.adapter = adapter
    }

    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.imageClose).setOnClickListener(this::onCloseClick)
        view.findViewById<TextView>(R.id.textPrimary).setOnClickListener(this::onPrimaryClick)
        view.findViewById<TextView>(R.id.textSecondary).setOnClickListener(this::onSecondaryClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun buildSizeBean(): SizeBean? {
        // The color is null if loadData has not created the adapter yet.
        val color: String? = adapter?.getSelectedColorHex()
        val inputWidth = requireView().findViewById<EditText>(R.id.editWidth).text.toString()
        val inputHeight = requireView().findViewById<EditText>(R.id.editHeight).text.toString()
        // Each empty field gets its own toast, and width is checked before height.
        if (TextUtils.isEmpty(inputWidth)) {
            ToastUtil.show(requireContext(), "请输入宽度")
            return null
        }
        if (TextUtils.isEmpty(inputHeight)) {
            ToastUtil.show(requireContext(), "请输入高度")
            return null
        }
        val width = inputWidth.toInt()
        val height = inputHeight.toInt()
        // The limits are inclusive: 25 and 2000 pass, while 24 or 2001 show the range toast.
        if (width > 2000 || width < 25) {
            "请保持规格在25~2000范围内".showToast()
            return null
        }
        if (height > 2000 || height < 25) {
            "请保持规格在25~2000范围内".showToast()
            return null
        }
        // The pixel values are stored as typed; color may be null, and the title is always the
        // fixed custom-size label.
        return SizeBean(
            color = color,
            heightPx = height,
            widthPx = width,
            title = "自定义规格"
        )
    }

    private fun onPrimaryClick(view: View) {
        // If validation fails, this returns before the listener is called or the dialog is
        // dismissed.
        val bean = this.buildSizeBean() ?: return
        listener?.call(bean, 0)
        dismiss()
    }

    private fun onSecondaryClick(view: View) {
        val bean = this.buildSizeBean() ?: return
        // Mode 1 marks the secondary button, and the primary button sends 0.
        listener?.call(bean, 1)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Receives the validated size together with the button that produced it.
    interface OnSizeSelectedListener {
        /**
         * @param mode 点击的按钮：0 或 1
         */
        fun call(bean: SizeBean, mode: Int)
    }

}
