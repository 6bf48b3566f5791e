/*
 * Deletes installInfo's cached APK file once the system broadcasts that a package with the same
 * name was added or replaced; other actions and packages are ignored.
 */
package com.brivaza.base.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import apk.ApkInfo

class AppInstallReceiver(private val installInfo: ApkInfo?) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        installInfo ?: return
        if (intent == null) {
            return
        }
        if (intent.action.equals(Intent.ACTION_PACKAGE_REPLACED) || intent.action.equals(
                Intent.ACTION_PACKAGE_ADDED
            )
        ) {
            // For package:com.example.app, the scheme-specific part is com.example.app.
            val packageName = intent.data?.schemeSpecificPart
            if (packageName != installInfo.packageName) {
                return
            }

            installInfo.apply {
                if (file.delete()) {
                    Log.d("AppInstallReceiver", "删除：$file")
                }
            }
        }
    }
}
