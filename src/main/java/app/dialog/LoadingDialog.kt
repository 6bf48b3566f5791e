/*
 * Shows a bare platform ProgressBar as the dialog's whole content.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar

/**
 * A spinner on a transparent window; not cancelable unless setLoadingCancelable(true).
 */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        // The flags are set at construction, so they hold before show or onCreate.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setLoadingCancelable(cancelable: Boolean): LoadingDialog {
        // Changes only back-press cancelling; outside touches stay blocked. Returns the dialog for
        // chaining.
        setCancelable(cancelable)
        return this
    }
}
