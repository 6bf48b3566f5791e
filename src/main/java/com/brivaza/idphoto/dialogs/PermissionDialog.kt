/*
 * Tells the user which permissions a feature needs and offers to open the app's system settings.
 * The companion show() stores the permission names in the arguments under "key_permissions".
 * loadData reads them back to build the message. Both buttons close with dismissAllowingStateLoss,
 * which does not throw after state has been saved.
 */
package com.brivaza.idphoto.dialogs

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.brivaza.base.utils.openAppSettings
import app.dialog.DialogOption
import density.DensityUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog

class PermissionDialog : LifecycleDialog(DialogOption().apply {
    setCanceledOnTouchOutside(true)
    setWidth((DensityUtils.getScreenWidth(BaseApplication.getContext()) * 0.9f).toInt())
    setDimAmount(0.3f)
}) {

    companion object {
        /**
         * A null array leaves the bundle empty, so loadData returns early and the layout's own
         * text stays.
         */
        fun show(fragmentManager: FragmentManager, permissions: Array<String>?) {
            val dialog = PermissionDialog()
            val bundle = Bundle()
            if (permissions != null) {
                bundle.putStringArray("key_permissions", permissions)
            }
            dialog.arguments = bundle
            dialog.show(fragmentManager, "dialog_permission")
        }
    }

    override fun getLayoutId(): Int = R.layout.f_permission

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_dialog_permission_cancel).setOnClickListener { onCancelClick(it) }
        view.findViewById<TextView>(R.id.tv_dialog_permission_setting).setOnClickListener { onSettingsClick(it) }
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSettingsClick(view: View) {
        // Opens the settings page first, then closes the dialog.
        requireContext().openAppSettings()
        dismissAllowingStateLoss()
    }

    override fun loadData() {
        val bundle = arguments
        bundle?.let {
            // A missing key exits loadData without changing the text.
            val permissions = it.getStringArray("key_permissions") as? Array<String> ?: return
            val sb = StringBuilder()
            for (permission in permissions) sb.append(permission + "、")
            // Drops the trailing separator: ["CAMERA", "STORAGE"] builds "CAMERA、STORAGE、", which
            // becomes "CAMERA、STORAGE".
            val text = sb.substring(0, sb.length - 1)
            val txt = "该功能需要${text}权限，否则无法使用请前往设置页面授予权限"
            requireView().findViewById<TextView>(R.id.tv_dialog_permission_content).text = txt
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
