/*
 * Shows a centered message dialog at 90% of screen width, with an optional title and up to three
 * buttons. Callers set the message, title and buttons before showing it, and initView then applies
 * them to the layout. Each ButtonConfig binds itself to its TextView and closes the dialog on
 * click unless its callback returns true. dismissCallback runs from onDismiss, so it fires however
 * the dialog is closed.
 */
package com.brivaza.idphoto.dialogs

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog
import density.DensityUtils
import app.dialog.DialogOption

/**
 * 公共提示对话框
 */
class ConfirmDialog : LifecycleDialog(
    DialogOption().apply {
        /**
         * Truncates 0.9 of the screen width, so a 1080 px screen gives a 972 px dialog.
         */
        width = (DensityUtils.getScreenWidth(BaseApplication.context) * 0.9).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.CENTER
        cancelable = false
        dimEnable = true
        dimValue = 0.7f
    }
) {
    private var title: String? = null
    // The left and middle buttons are hidden by default; each only shows after setLeftButton or
    // setMiddleButton, whose visible defaults to true.
    private var leftButton: ButtonConfig = ButtonConfig("取消", false)
    var middleButton: ButtonConfig = ButtonConfig("取消", false)
    // Only the right button is visible by default.
    var rightButton: ButtonConfig = ButtonConfig("确定", true)
    // Invoked after every dismissal, including the one initView triggers when no message is set.
    var dismissCallback: (() -> Unit)? = null
    private var message: CharSequence? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
    }

    override fun getLayoutId() = R.layout.dialog_confirm

    override fun initView(view: View) {
        // Without a message the dialog closes as soon as its view is built, so setMessage has to
        // be called before the dialog is shown.
        if (message == null) {
            dismiss()
            return
        }

        // With no title set, the title view keeps whatever visibility the layout gives it.
        title?.let {
            view.findViewById<TextView>(R.id.textTitle).text = it
            view.findViewById<TextView>(R.id.textTitle).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(R.id.textMessage).text = message

        // 设置左按钮
        leftButton.bind(view.findViewById(R.id.buttonLeft), this)

        // 设置右按钮
        rightButton.bind(view.findViewById(R.id.buttonRight), this)
        middleButton.bind(view.findViewById(R.id.buttonMiddle), this)

    }

    override fun loadData() {}


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Passing null text or color keeps the layout's own text or color; a callback returning true
    // keeps the dialog open after the click.
    fun setLeftButton(
        text: String? = null,
        visible: Boolean = true,
        @ColorInt textColor: Int? = null,
        onClickCallback: (() -> Boolean)? = null
    ): ConfirmDialog {
        this.leftButton = ButtonConfig(text, visible, textColor, onClickCallback)
        return this
    }

    fun setMiddleButton(
        text: String? = null,
        visible: Boolean = true,
        @ColorInt textColor: Int? = null,
        onClickCallback: (() -> Boolean)? = null
    ): ConfirmDialog {
        this.middleButton = ButtonConfig(text, visible, textColor, onClickCallback)
        return this
    }

    fun setRightButton(
        text: String? = null,
        visible: Boolean = true,
        @ColorInt textColor: Int? = null,
        onClickCallback: (() -> Boolean)? = null
    ): ConfirmDialog {
        this.rightButton = ButtonConfig(text, visible, textColor, onClickCallback)
        return this
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    // 按钮配置类
    class ButtonConfig(
        val text: String?,
        val visible: Boolean,
        @ColorInt val textColor: Int? = null,
        val onClickCallback: (() -> Boolean)? = null
    ) {
        /**
         * Applies only the fields that are set, and always sets visibility, so a hidden config
         * hides a button the layout shows.
         */
        fun bind(button: TextView, dialog: ConfirmDialog) {
            this.text?.let { button.text = it }
            button.visibility = if (this.visible) View.VISIBLE else View.GONE
            this.textColor?.let { button.setTextColor(it) }

            button.setOnClickListener {
                // A missing callback counts as false, so the click simply dismisses the dialog.
                var result = false
                onClickCallback?.let {
                    result = it.invoke()
                }
                if (!result) {
                    dialog.dismiss()
                }
            }
        }
    }
}
