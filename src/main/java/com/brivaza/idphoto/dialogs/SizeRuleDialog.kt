/*
 * Shows a static size-rules layout at 90% of screen width with wrapped height. Its only
 * interaction is a close icon that dismisses it. loadData is empty because the layout needs no
 * runtime content.
 */
package com.brivaza.idphoto.dialogs

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import app.dialog.DialogOption
import density.DensityUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog

class SizeRuleDialog : LifecycleDialog(DialogOption().apply {
    setWidth((DensityUtils.getScreenWidth(BaseApplication.getContext()) * 0.9f).toInt())
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
    /**
     * Gravity and cancel behaviour are not set here, so they follow DialogOption's defaults.
     */
    setDimAmount(0.3f)
}) {
    override fun getLayoutId(): Int = R.layout.f_size_rule

    // The close icon is the only view wired up, and it simply dismisses the dialog.
    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.iv_size_rule_close)
                .setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
