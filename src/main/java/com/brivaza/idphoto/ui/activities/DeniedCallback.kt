/*
 * When the permission request is forwarded to settings, shows the app's permission dialog on the
 * activity's fragment manager, always labelled for storage whatever was denied.
 */
package com.brivaza.idphoto.ui.activities

import com.brivaza.idphoto.dialogs.PermissionDialog
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.request.ForwardScope

class DeniedCallback(private val activity: SizeDetailActivity) : ForwardToSettingsCallback {
    override fun onForwardToSettings(scope: ForwardScope, deniedList: List<String>) {
        val supportFragmentManager = activity.supportFragmentManager
        PermissionDialog.show(supportFragmentManager, arrayOf("存储"))
    }
}
