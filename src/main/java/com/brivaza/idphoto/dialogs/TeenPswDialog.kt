/*
 * Shows a dialog that either sets a first password or checks input against the stored one, kept
 * through TeenUtils. loadData picks the mode from whether a password is stored; confirm validates
 * the input and reports through resultCallback, while cancel reports only through dismissCallback.
 */
package com.brivaza.idphoto.dialogs

import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog
import com.brivaza.idphoto.utils.TeenUtils
import density.DensityUtils
import app.dialog.DialogOption
import app.common.ToastHelper

class TeenPswDialog : LifecycleDialog(
    DialogOption().apply {
        /**
         * Width is 90% of the screen width in pixels, truncated to Int.
         */
        width((DensityUtils.getScreenWidth(BaseApplication.context) * 0.9).toInt())
        height(ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity(Gravity.CENTER)
        cancelable(false)
        canceledOnTouchOutside(true)
        dimAmount(0.7f)
    }
) {

    // Receives true when the password is saved or matches, false on a mismatch with the stored
    // one.
    var resultCallback: ((Boolean) -> Unit)? = null
    // Invoked only from the cancel button.
    var dismissCallback: (() -> Unit)? = null

    private fun onCancelClick(v: View) {
        dismissCallback?.invoke()
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        val obtainView = requireView()
        val pswEt: EditText = obtainView.findViewById(R.id.et_psw)
        val psw: String = pswEt.text.toString()
        if (psw.isBlank()) {
            ToastHelper.showToast("密码不可以为空")
            return
        }
        // Blank and short input keep the dialog open; with no stored password the length filter
        // caps input at 4, so a new password must be exactly 4 characters.
        if (psw.length < 4) {
            ToastHelper.showToast("密码不得小于4位数")
            return
        }
        // 已设置过密码时只做校验，否则保存为新密码
        val oldPsw: String = TeenUtils.getPsw()
        // Example: stored "1234" and input "123456" gives false; with nothing stored, any
        // 4-character input goes on to be saved.
        if (!oldPsw.isBlank() && psw != oldPsw) {
            resultCallback?.invoke(false)
            dismiss()
            return
        }
        // Reached on first setup or on an exact match, so a match rewrites the same value.
        TeenUtils.setPsw(psw)
        resultCallback?.invoke(true)
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_input_psw_content
    }

    override fun initView(view: View) {
        val obtainView = requireView()
        val cancel: TextView = obtainView.findViewById(R.id.tv_cancel)
        cancel.setOnClickListener { v ->
            onCancelClick(v)
        }
        val confirm: TextView = obtainView.findViewById(R.id.tv_confirm)
        confirm.setOnClickListener { v ->
            onConfirmClick(v)
        }
    }

    override fun loadData() {
        val notPsw: Boolean = TeenUtils.getPsw().isBlank()
        val obtainView = requireView()
        val pswEt: EditText = obtainView.findViewById(R.id.et_psw)
        pswEt.filters = arrayOf(InputFilter.LengthFilter(if (notPsw) 4 else 20))
        val titleStr: String = if (TeenUtils.getPsw().isBlank()) "请设置密码" else "请验证密码"
        val titleTv: TextView = obtainView.findViewById(R.id.tv_title)
        titleTv.text = titleStr
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
