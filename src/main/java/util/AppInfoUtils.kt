package util

import android.content.Context
import app.common.AppUtils2
import app.util.AppMetaData

object AppInfoUtils {
    /**
     * Both delegate to AppUtils2; this object only gathers the app facts in one place.
     */
    fun getChannelName(context: Context): String = AppUtils2.getChannelName(context)

    fun getVersionCode(context: Context): Int = AppUtils2.getVersionCode(context)

    /**
     * The "DISTRIBUTION" meta-data of the manifest, null when it has none.
     */
    fun getDistribution(context: Context): String? = AppMetaData.getMetaData(context, "DISTRIBUTION")
}
