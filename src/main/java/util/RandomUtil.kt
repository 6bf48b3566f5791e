package util

import android.os.SystemClock

/**
 * Guards an action against repeated taps: a call within a second of the last allowed one is
 * refused.
 */
object RandomUtil {
    private const val INTERVAL_MS = 1000L

    private var lastAllowed: Long? = null

    fun isAllowed(): Boolean {
        val now = SystemClock.uptimeMillis()
        val last = lastAllowed
        // Only allowed calls move lastAllowed, so taps every 600 ms pass only every second tap.
        if (last != null && now - last < INTERVAL_MS) {
            return false
        }
        lastAllowed = now
        return true
    }
}
