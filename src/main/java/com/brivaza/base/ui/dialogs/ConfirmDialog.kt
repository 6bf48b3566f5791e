/*
 * Builds a confirmation popup with a message, an optional title and up to three buttons, each
 * described by a ButtonConfig that is bound to its view once the layout is ready. Callers set
 * message and the button configs before showing, because onViewReady dismisses at once while
 * message is null. When autoDismissDelay is positive, a coroutine tied to the dialog's lifecycle
 * closes it after that many milliseconds. onResume also closes it on return if that delay has
 * already passed since the object was created.
 */
package com.brivaza.base.ui.dialogs

import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.base.AppContext
import app.style.PopupStyle
import app.util.ScreenUtils
import com.brivaza.base.databinding.BaseDialogConfirmBinding
import com.brivaza.base.ui.base.BaseDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class ConfirmDialog : BaseDialog<BaseDialogConfirmBinding>(confirmStyle()) {

    private var title: String? = null
    var message: CharSequence? = null
    /**
     * Milliseconds before the dialog closes on its own; zero or any negative value, such as the
     * default -1, turns this off.
     */
    var autoDismissDelay: Long = -1L
    /**
     * Taken when the dialog object is constructed, not when it appears, so onResume measures
     * elapsed time from construction.
     */
    private var shownAt: Long = System.currentTimeMillis()
    private var rightButton = ButtonConfig("确定", true, dismissOnClick = true, onClick = NO_HANDLER_CLICK)
    private var middleButton = ButtonConfig("取消", true, dismissOnClick = true, onClick = NO_HANDLER_CLICK)
    private var leftButton = ButtonConfig("取消", false, dismissOnClick = true, onClick = NO_HANDLER_CLICK)

    fun rightButton(
        text: String? = null,
        visible: Boolean = true,
        @ColorInt textColor: Int? = null,
        dismissOnClick: Boolean = true,
        onClick: (() -> Unit)? = null
    ): ConfirmDialog {
        rightButton = ButtonConfig(text, visible, textColor, dismissOnClick, onClick)
        return this
    }

    fun middleButton(
        text: String? = null,
        visible: Boolean = true,
        @ColorInt textColor: Int? = null,
        dismissOnClick: Boolean = true,
        onClick: (() -> Unit)? = null
    ): ConfirmDialog {
        middleButton = ButtonConfig(text, visible, textColor, dismissOnClick, onClick)
        return this
    }

    /**
     * Null text or color leaves the layout's own value in place; visible false hides the view with
     * GONE so it takes no space.
     */
    inner class ButtonConfig(
        private val text: String?,
        private val visible: Boolean,
        @ColorInt private val textColor: Int? = null,
        private val dismissOnClick: Boolean,
        private val onClick: (() -> Unit)?
    ) {
        fun bind(button: TextView, dialog: ConfirmDialog) {
            text?.let { button.text = it }
            button.isGone = !visible
            textColor?.let { button.setTextColor(it) }
            button.setOnClickListener { this.handleClick(dialog, it) }
        }

        /**
         * The callback runs while the dialog is still showing, and dismissal follows only when
         * dismissOnClick is set.
         */
        private fun handleClick(dialog: ConfirmDialog, view: View) {
            onClick?.invoke()
            if (dismissOnClick) dialog.dismiss()
        }
    }

    override fun onViewReady(view: View) {
        val message = this.message ?: run { dismiss(); return }
        title?.let {
            vb.titleText.text = it
            vb.titleText.isVisible = true
        }
        vb.messageText.text = message
        vb.messageText.movementMethod = ScrollingMovementMethod.getInstance()

        leftButton.bind(vb.negativeText, this)
        rightButton.bind(vb.positiveText, this)
        middleButton.bind(vb.extraText, this)

        if (autoDismissDelay > 0L) {
            lifecycleScope.launch {
                delay(autoDismissDelay)
                dismissSafely()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Covers time spent in the background, e.g. with a delay of 3000 and a return after 5000
        // ms the check is true and the dialog closes.
        if (autoDismissDelay > 0L && System.currentTimeMillis() - shownAt > autoDismissDelay) {
            dismissSafely()
        }
    }

    companion object {

        @JvmField
        val NO_HANDLER_CLICK: () -> Unit = {}
    }
}

fun confirmStyle() = PopupStyle().apply {
    // Nine tenths of the screen width, e.g. 1080 px gives 972.
    width = (ScreenUtils.getScreenWidth(AppContext.context) * 0.9).toInt()
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    gravity = Gravity.CENTER
    isEnabled = false
    isCancelable = false
    dimAmount = 0.7f
}
