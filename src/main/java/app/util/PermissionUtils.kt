/*
 * Checks whether single permissions are granted and holds the list of permissions this app
 * explains to the user, each with a title and a reason. The check picks one of four paths, based
 * on whether the permission is WRITE_SETTINGS and whether the device runs Android M or later. It
 * logs every result.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import android.util.Log

object PermissionUtils {

    /**
     * The permissions this app explains to the user.
     */
    val permissions =
            arrayOf(
                Permission(
                    "内部存储写入权限", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "保存缓存数据到到内部储存"
                ),
                Permission(
                    "读取IMEI码", Manifest.permission.READ_PHONE_STATE,
                    "读取设备识别码，确保用户唯一性"
                ),
                Permission(
                    "录音权限", Manifest.permission.RECORD_AUDIO,
                    "测量噪音需要使用到麦克风来读取声音数据"
                ),
                Permission(
                    "粗略定位权限", Manifest.permission.ACCESS_COARSE_LOCATION,
                    "获取位置以完善噪音测量报告，不授予不影响其他功能使用"
                ),
                Permission(
                    "精确定位权限", Manifest.permission.ACCESS_FINE_LOCATION,
                    "获取位置以完善噪音测量报告，不授予不影响其他功能使用"
                ),
            )

    /**
     * 检测是否有权限
     */
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        var result = false
        // WRITE_SETTINGS is not granted like a normal runtime permission, so from M onward it is
        // checked through Settings.System.canWrite.
        if (Manifest.permission.WRITE_SETTINGS == permission) {//处理WRITE_SETTINGS权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = Settings.System.canWrite(context)
            } else {
                // Before M this setting needs no runtime grant, so it is reported as held.
                result = true
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M onward, dangerous permissions can be granted or revoked at runtime, so
                // the current grant state is queried each time.
                result = ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                // Before M, permissions are granted at install, so the package manager's answer
                // for this app's package is used.
                result = context.packageManager.checkPermission(
                    permission,
                    context.packageName
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        Log.d("PermissionUtils", "hasPermission= $permission, result=$result")
        return result
    }


    /**
     * Pairs a permission string with a user-facing title and description. The title and
     * description are private, so outside code can read only the key.
     */
    class Permission(
        //权限定义
        private val title: String,
        val key: String,

        //权限描述
        private val desc: String
    ) {

        /**
         * Equality uses only the key. Two entries with the same permission but different titles
         * are equal and collapse to one in sets or maps.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Permission

            if (key != other.key) return false

            return true
        }

        override fun hashCode(): Int {
            // This matches equals, which also compares only by key, so hashed collections stay
            // consistent.
            return key.hashCode()
        }


    }

}
