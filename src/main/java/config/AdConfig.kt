package config

import ads.AdManager
import com.brivaza.adbase.base.AdType

/**
 * The app's one ad switch: ads run only once the network check has passed, the ad SDK has been
 * started (after the user accepted the protocol) and this channel and version are not under review.
 */
object AdConfig {

    /**
     * Volatile, so the splash's write is seen by threads that check ads later.
     */
    @Volatile
    private var networkReady = false

    // Called by the splash once the network check has passed.
    fun onNetworkReady() {
        networkReady = true
    }

    // Every ad position follows the same switch.
    fun isAdEnabled(position: Int = 0): Boolean {
        // All three conditions are read on every call, so a change to any of them applies at once.
        return networkReady && AdManager.isInitialized() && !ConfigStore.getInstance().isUnderReview()
    }

    fun isSplashEnabled(): Boolean {
        // The splash also needs the SPLASH type enabled in AdManager's info.
        return isAdEnabled() && AdManager.info.isAdTypeEnabled(AdType.SPLASH)
    }
}
