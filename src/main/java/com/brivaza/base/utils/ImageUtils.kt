/*
 * Saves an image to the device album, first asking for write-storage permission below Android 10.
 * Without the permission, saveToAlbum requests it through PermissionX and stops; the result
 * handler either calls saveToAlbum again or shows a confirm dialog whose positive button retries
 * or opens app settings. With the permission, or on Android 10 and later, AlbumSaver writes the
 * image and a toast reports success or failure by whether a URI came back.
 */
package com.brivaza.base.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.util.AlbumSaver
import com.brivaza.base.ui.dialogs.ConfirmDialog
import com.permissionx.guolindev.PermissionX

object ImageUtils {

    fun saveToAlbum(activity: FragmentActivity, data: AlbumSaver.ImageData) {
        // Below Android 10 this stays true until the permission is granted, so each retry comes
        // back through this check.
        if (needsStoragePermission(activity)) {
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            PermissionX.init(activity).permissions(permission)
                .request { allGranted, grantedList, deniedList ->
                    handlePermissionResult(permission, activity, data, allGranted, grantedList, deniedList)
                }
            // Saving waits for the permission callback; falling through would attempt the write
            // without the permission.
            return
        }

        val uri = AlbumSaver.save(activity, data)
        if (uri != null) {
            activity.showToast("保存成功，请前往相册查看")
        } else {
            activity.showToast("保存失败，您可以尝试把图片分享到微信保存")
        }
    }

    private fun handlePermissionResult(
        permission: String,
        activity: FragmentActivity,
        data: AlbumSaver.ImageData,
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>,
    ) {
        if (!allGranted) {
            // A permission denied for good leads to app settings, since asking again from inside
            // the app would not prompt; after a plain denial the system still shows a rationale.
            val shouldGoToAppSettings = deniedList.contains(permission) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            ConfirmDialog().apply {
                setMessage("保存图片到相册需要授权写入SD卡的权限")
                // The retry either sends the user to settings or re-enters saveToAlbum, which asks
                // again.
                setPositiveButton("授权", autoDismiss = true, onClick = {
                    if (shouldGoToAppSettings){
                        goToAppSettings(activity)
                    }else{
                        saveToAlbum(activity, data)
                    }
                })
                setNegativeButton("取消", autoDismiss = true)
            }.show(activity.supportFragmentManager, "permission")
        } else {
            // Once granted, calling saveToAlbum again passes the permission check and saves.
            saveToAlbum(activity, data)
        }
    }


    fun needsStoragePermission(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上使用分区存储，不需要存储权限
            false
        } else {
            // Only reached below Android 10, where a null context throws at the non-null
            // assertion; on newer versions null is accepted.
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        }
    }

}
