/*
 * Parses an APK referenced by the intent data, shows its icon, name, version and package, and
 * installs it when the button is tapped. tryParse hands the uri to the view model, first asking
 * for storage permission through PermissionX when the uri uses the file scheme. The loadState and
 * apkResult observers turn the view model's output into a loading indicator and then either the
 * info panel or an error. A package add/replace receiver is registered in initView and
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package com.brivaza.base.ui.activity

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.base.AppContext
import app.install.ApkInstaller
import apk.ApkInfo as AppInfo
import app.style.AppRelauncher
import com.brivaza.base.databinding.ActivityInstallWxApkBinding
import com.brivaza.base.ui.base.VBActivity
import com.brivaza.base.utils.hasPermission
import com.permissionx.guolindev.PermissionX

class InstallWxApkActivity : VBActivity<ActivityInstallWxApkBinding>() {

    private val viewModel by viewModels<InstallWechatApkVm>()
    private val installReceiver = AppInstallReceiver(null)

    override fun initView(savedInstanceState: Bundle?) {
        // LiveData delivers the latest value once the activity is active, so starting the load
        // before the observers below are attached loses no result.
        tryParse()
        viewModel.loadState.observe(this) {
            if (it.loading()) showLoading(null, true) else hideLoading()
        }
        viewModel.apkResult.observe(this) { rest ->
            if (rest.isSuccess) {
                // A successful result must carry an AppInfo, or the !! throws.
                val appInfo = rest.value!!
                showAppInfo(appInfo)
            } else {
                // A failed parse leaves only the error text, and tapping it closes the activity.
                showError(rest.msg) { finish() }
            }
        }
        //注册广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        // package broadcasts carry a "package:" data uri and only match a filter with that scheme
        intentFilter.addDataScheme("package")
        registerReceiver(installReceiver, intentFilter)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Enabled dispatcher callbacks get the normal back handling; otherwise the app is
        // relaunched through AppRelauncher and this screen is closed.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
        } else {
            AppRelauncher.relaunch(this, true, true)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销广播
        unregisterReceiver(installReceiver)
    }

    private fun showAppInfo(appInfo: AppInfo) {
        vb.imageView.setImageDrawable(appInfo.icon)
        vb.firstText.text = appInfo.appName
        vb.fourthText.text = appInfo.versionName
        vb.thirdText.text = appInfo.packageName
        vb.button.setOnClickListener {
            // If the file has vanished since parsing, the whole parse is rerun from the intent uri
            // instead of installing a missing file.
            if (!appInfo.file.exists()) {
                tryParse()
            } else {
                ApkInstaller.install(this, appInfo.file, AppContext.fileProvider)
            }
        }
    }

    private fun showError(msg: String?, callback: () -> Unit) {
        vb.tvError.text = msg
        vb.tvError.visibility = View.VISIBLE
        vb.containerInfo.visibility = View.GONE
        // The callback chooses the recovery: parse failures finish the activity, while a refused
        // permission retries tryParse.
        vb.tvError.setOnClickListener {
            callback()
        }
    }

    private fun tryParse() {
        val data: Uri? = intent.data
        // Only file-scheme uris need the storage permission; content uris and a null uri go
        // straight to loadData at the else branch.
        if (data != null && data.scheme == ContentResolver.SCHEME_FILE) {
            val hasPermission = this@InstallWxApkActivity.hasPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (hasPermission) {
                viewModel.loadData(data)
            } else {
                PermissionX.init(this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request { isAllGranted, _, _ ->
                        if (isAllGranted) {
                            // The recursive call re-checks the permission, so a grant ends up in
                            // loadData.
                            tryParse()
                        } else {
                            showError("安装APK需要授权文件读写权限") {
                                tryParse()
                            }
                        }
                    }
            }
        } else {
            viewModel.loadData(data)
        }
    }

}
