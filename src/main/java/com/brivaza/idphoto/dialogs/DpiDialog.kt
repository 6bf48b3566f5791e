/*
 * Shows the dialog_custome_dpi layout with LifecycleDialog's default options, and sets up no
 * views, listeners or data of its own.
 */
package com.brivaza.idphoto.dialogs

import android.view.View
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.LifecycleDialog

class DpiDialog : LifecycleDialog() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_custome_dpi
    }

    override fun loadData() {
    }

    override fun initView(view: View) { }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
