package network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * True when the system reports an active, connected network; it does not probe the internet.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        // A missing connectivity service counts as offline instead of throwing.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        // With no active network this is null, which reads as not connected.
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }
}
