/*
 * Keeps at most one LoadingDialog per holder: showDialog reuses the one already showing.
 */
package app.common

import android.content.Context
import app.dialog.LoadingDialog

class DialogHolder {

    private var dialog: LoadingDialog? = null

    fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            // A dialog that is not showing stays referenced until the next showDialog replaces it.
            dialog = null
        }
    }

    fun showDialog(context: Context): LoadingDialog? {
        if (dialog?.isShowing == true) {
            return dialog
        }

        dialog = LoadingDialog(context)
        dialog?.show()
        return dialog
    }
}
