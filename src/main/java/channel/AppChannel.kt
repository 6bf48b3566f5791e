package channel

import android.content.Context
import app.util.AppMetaData

object AppChannel {

    /**
     * The channel is the manifest meta-data UMENG_CHANNEL; without it the build is "official".
     */
    fun getChannel(context: Context): String {
        // Only a null result falls back; an empty value is returned as is.
        return AppMetaData.getMetaData(context, "UMENG_CHANNEL") ?: "official"
    }
}
