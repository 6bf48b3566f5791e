package app.common

import kotlin.random.Random

/**
 * Whether this launch offers the "rate the app" task: drawn once per launch, when the config has
 * loaded, with the chance in percent the server sends as commentTaskRate.
 */
class SplashAdStore private constructor() {

    @Volatile
    private var commentTaskRate = 50
    private var enabled = false

    /**
     * Takes effect at the next onConfigLoaded; the current draw is not repeated.
     */
    fun update(commentTaskRate: Int) {
        this.commentTaskRate = commentTaskRate
    }

    fun onConfigLoaded() {
        // Percent chance, e.g. 30 enables the task on about 30 of 100 launches; 0 never, 100 or
        // more always.
        enabled = Random.nextInt(100) < commentTaskRate
    }

    fun isEnabled(): Boolean = enabled

    companion object {
        private val instance = SplashAdStore()

        fun getInstance(): SplashAdStore = instance
    }
}
