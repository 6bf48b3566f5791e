/*
 * Reads values the build packs into the app: the channel comes from AppChannel, and meta-data
 * entries come from the package manager's record of this app's own package, returned as strings.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import channel.AppChannel

object AppMetaData {

    /**
     * 获取渠道号
     */
    @JvmStatic
    fun getChannel(context: Context): String {
        return AppChannel.getChannel(context)
    }

    /**
     * 获取应用程序mete data,AndroidManifest.xml的meta-data中name对应的数据
     *
     * @param key AndroidManifest.xml的meta-data中name属性值
     */
    @JvmStatic
    fun getMetaData(context: Context, key: String): String? {
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // The value is stored untyped in the bundle, so numbers and booleans come back in
            // their toString form. Null is returned when the app has no meta-data bundle or the
            // key is absent.
            return ai.metaData?.get(key)?.let { return it.toString() }
        } catch (e: PackageManager.NameNotFoundException) {
            // This only happens if the app's own package name cannot be resolved, and the caller
            // sees it the same as a missing key.
            return null
        }
    }
}
