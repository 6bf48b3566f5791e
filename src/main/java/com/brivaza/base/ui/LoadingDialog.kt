package com.brivaza.base.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * LoadingHelper's dialog: the app's spinner dialog hosted in a DialogFragment.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Called again when the fragment is recreated, so each time a new dialog is built.
        return app.dialog.LoadingDialog(requireContext())
    }
}
