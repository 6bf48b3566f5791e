/*
 * Shows a bottom-anchored text entry popup, configured through its public fields before it is
 * shown, and reports the typed text to onConfirm. It dismisses itself right away unless hint or
 * initialText is set, and shows a cancel button only when onCancel is given.
 */
package com.brivaza.base.ui.dialogs

import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import app.style.PopupStyle
import com.brivaza.base.databinding.DialogInputBinding
import com.brivaza.base.ui.base.BaseDialog

class InputDialog : BaseDialog<DialogInputBinding>(inputStyle()) {

    var title: String? = null
    var onConfirm: ((String) -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    var hint: String? = null
    var initialText: String? = null
    var maxLines: Int? = null
    var inputType: Int = InputType.TYPE_CLASS_TEXT


    override fun onViewReady(view: View) {
        if (hint == null && initialText == null) {
            dismiss()
            return
        }
        if (title != null) {
            vb.titleText.text = title
        } else {
            vb.titleText.isVisible = false
        }
        maxLines?.let {
            vb.inputText.maxLines = it
            // A limit of exactly one switches the field to single-line mode; any other value keeps
            // it multi-line.
            vb.inputText.isSingleLine = it==1
        }

        vb.inputText.inputType = inputType

        vb.inputText.hint = hint
        initialText?.let {
            vb.inputText.setText(it)
        }
        vb.confirmText.setOnClickListener(this::onConfirmClick)
        // The cancel listener is attached only here, so onCancelClick can rely on onCancel being
        // non-null.
        if (onCancel != null) {
            vb.cancelText.isVisible = true
            vb.cancelText.setOnClickListener(this::onCancelClick)
        }
        // Clearing these flags lets the dialog window take focus and work with the keyboard, and
        // the soft-input mode asks for the keyboard to open as the dialog appears.
        dialog?.window?.apply {
            clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        vb.inputText.requestFocus()
    }

    private fun onConfirmClick(view: View) {
        // Passes the text as typed, including an empty string, then closes.
        onConfirm?.invoke(vb.inputText.text.toString())
        dismiss()
    }

    private fun onCancelClick(view: View) {
        onCancel!!.invoke()
        dismiss()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

}

private fun inputStyle(): PopupStyle {
    return PopupStyle().apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.BOTTOM
        isEnabled = false
        isCancelable = true
        dimAmount = 0.7f
    }
}
