package http

import android.os.Build

object UserAgentInterceptor {
    /**
     * The system's HTTP agent, or one built from the Android version and device model.
     */
    @JvmStatic
    fun getUserAgent(): String {
        // The runtime sets http.agent. The fallback follows its format.
        return System.getProperty("http.agent")
            ?: "Dalvik (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.ID})"
    }
}
