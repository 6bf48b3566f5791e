package com.brivaza.idphoto.ui.activities

import com.brivaza.idphoto.dialogs.PermissionDialog
import ja.c_2
import la.d

/**
 * Runs when the storage request is refused and shows a dialog naming the storage permission.
 */
class DeniedCallback(private val activity: SizeDetailActivity) : c_2 {
    override fun a(scope: d, deniedList: List<String>) {
        val supportFragmentManager = activity.supportFragmentManager
        PermissionDialog.show(supportFragmentManager, arrayOf("存储"))
    }
}
