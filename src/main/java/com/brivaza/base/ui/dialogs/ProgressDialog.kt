/*
 * Shows progress either as a standard horizontal bar or as a lattice widget with a step count,
 * chosen by the style in its arguments bundle. onViewReady reads style, title and max and sets up
 * the chosen widget. Callers then change progress and call updateProgress, which needs the view to
 * exist. lattice must be set before the view is ready.
 */
package com.brivaza.base.ui.dialogs

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.base.AppContext
import app.style.PopupStyle
import app.util.ScreenUtils
import com.brivaza.base.databinding.BaseDialogProgressBinding
import com.brivaza.base.ui.base.BaseDialog

class ProgressDialog : BaseDialog<BaseDialogProgressBinding>(progressStyle()) {

    companion object {
        const val STYLE_HORIZONTAL = 1

        const val KEY_STYLE = "KEY_STYLE"
        const val KEY_MAX = "KEY_MAX"
        const val KEY_TITLE = "KEY_TITLE"
    }

    var progress: Int = 0
    var style: Int = STYLE_HORIZONTAL
    var max: Int = 100
    var lattice: Int = 1

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // A bundle without KEY_STYLE yields 0 and thus lattice mode; only missing arguments fall
        // back to horizontal.
        style = arguments?.getInt(KEY_STYLE) ?: STYLE_HORIZONTAL
        vb.titleText.text = arguments?.getString(KEY_TITLE).orEmpty()
        val horizontal = style == STYLE_HORIZONTAL
        vb.progressBar.isVisible = horizontal
        vb.latticeProgress.isVisible = !horizontal
        vb.messageText.isVisible = !horizontal
        // A bundle without KEY_MAX keeps the default of 100, as no arguments do.
        max = arguments?.getInt(KEY_MAX, 100) ?: 100
        if (horizontal) {
            vb.progressBar.max = max
        } else {
            vb.latticeProgress.max = max
            vb.latticeProgress.lattice = lattice
        }
        updateProgress()
    }

    fun updateProgress() {
        if (style == STYLE_HORIZONTAL) {
            vb.progressBar.progress = progress
        } else {
            vb.latticeProgress.progress = progress
            // Integer math: progress 50, lattice 4 and max 100 give 200/100 = 2, shown as 2/4.
            vb.messageText.text = "${progress * lattice / max}/${lattice}"
        }
        // Percent with one decimal, e.g. 50 of 100 shows 50.0%.
        val value = progress * 100f / max
        vb.cancelText.text = String.format("%.1f%%", value)
    }
}


private fun progressStyle(): PopupStyle {
    return PopupStyle().apply {
        width = (ScreenUtils.getScreenWidth(AppContext.context) * 0.9).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.CENTER
        isEnabled = true
        isCancelable = false
        dimAmount = 0.7f
    }
}
