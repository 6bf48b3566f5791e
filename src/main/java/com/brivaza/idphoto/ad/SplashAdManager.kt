package com.brivaza.idphoto.ad

/**
 * Decides whether the home screen opens with an interstitial, by the strategy the server sends in
 * common_config.
 */
class SplashAdManager private constructor() {

    // enable: whether the home screen may open with an interstitial.
    data class SplashAdStrategy(val enable: Boolean = false)

    /**
     * Volatile so an update from any thread is seen by readers on other threads without locking.
     */
    @Volatile
    private var strategy: SplashAdStrategy? = null

    fun update(strategy: SplashAdStrategy?) {
        // Passing null clears the strategy and turns the interstitial off.
        this.strategy = strategy
    }

    // Without a strategy from the server there is no interstitial.
    fun shouldShowSplashAd(): Boolean = strategy?.enable == true

    companion object {
        private val instance = SplashAdManager()

        fun getInstance(): SplashAdManager = instance
    }
}
