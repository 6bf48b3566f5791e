/*
 * Copies an APK from a content Uri into the app cache and reads its package name, label, icon and
 * version through PackageManager. It then posts the outcome to apkResult as a Rest success or
 * failure. loadData shows loading, runs the parse in viewModelScope and calls stateComplete after
 * either result. Copying and parsing run on Dispatchers.IO.
 */
package com.brivaza.base.ui.activity

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.AppContext
import app.util.StreamUtils
import com.brivaza.base.bean.Rest
import com.brivaza.base.utils.md5String
import com.brivaza.idphoto.viewModel.LoadingVm
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import apk.ApkInfo

class InstallWechatApkVm : LoadingVm() {
    val apkResult = MutableLiveData<Rest<ApkInfo>>()
    fun loadData(uri: Uri?) {
        // A null uri fails at once, before loading is shown, so stateComplete is not needed.
        if (uri == null) {
            apkResult.postValue(Rest.fail(msg = "安装包解析失败， 点击返回"))
            return
        }
        showLoading()
        viewModelScope.launch {
            val apkInfo: ApkInfo? = parseApk(uri)
            if (apkInfo != null) {
                apkResult.postValue(Rest.success(apkInfo))
            } else {
                apkResult.postValue(Rest.fail(msg = "安装包解析失败， 点击返回"))
            }
            stateComplete()
        }
    }

    private suspend fun parseApk(uri: Uri): ApkInfo? {
        val context = AppContext.context
        return withContext(Dispatchers.IO) {
            val apkDir = getSubCacheDir(context, "apk")
            // The file is named by hashing the uri string, so the same uri always writes to the
            // same cached file.
            val md5String = uri.toString().md5String()
            val file = File(apkDir, md5String)
            try {
                val input = context.contentResolver.openInputStream(uri)
                val output = FileOutputStream(file)
                // input!! throws when the resolver returns null, and the catch turns that into a
                // null result.
                StreamUtils.copy(input!!, output, true)
                val packageManager = context.packageManager
                // Flags 0 asks only for basic package info; a null result means the file could not
                // be parsed as an APK.
                val packageArchiveInfo = packageManager.getPackageArchiveInfo(file.absolutePath, 0)
                if (packageArchiveInfo != null) {
                    ApkInfo(
                        file,
                        packageArchiveInfo.packageName,
                        packageArchiveInfo.applicationInfo.loadLabel(packageManager).toString(),
                        packageArchiveInfo.applicationInfo.loadIcon(packageManager),
                        packageArchiveInfo.versionName,
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    fun getCacheRoot(context: Context): File {
        // External cache is used only when storage is mounted and externalCacheDir is not null.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir ?: context.cacheDir
        } else {
            context.cacheDir
        }
    }

    private fun getSubCacheDir(context: Context, sub: String): File {
        val file = File(getCacheRoot(context), sub)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }
}
