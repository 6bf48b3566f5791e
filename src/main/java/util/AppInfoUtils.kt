package util

import android.content.Context
import app.common.PackageInfoUtils
import app.util.AppMetaData

object AppInfoUtils {
    fun getChannelName(context: Context): String = PackageInfoUtils.getChannelName(context)

    fun getVersionCode(context: Context): Int = PackageInfoUtils.getVersionCode(context)

    /**
     * The "DISTRIBUTION" meta-data of the manifest, null when it has none.
     */
    fun getDistribution(context: Context): String? = AppMetaData.getMetaData(context, "DISTRIBUTION")
}
