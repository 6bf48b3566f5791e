package reveal

import android.os.SystemClock

/**
 * Hidden trigger: reveals after five taps, each within a second of the one before.
 */
object RevealTrigger {
    private const val TAPS = 5
    private const val WINDOW_MS = 1000L

    private var count = 0
    private var lastTap = 0L

    fun shouldReveal(): Boolean {
        val now = SystemClock.uptimeMillis()
        // A gap longer than WINDOW_MS, or the first tap, restarts at 1; later quick taps keep
        // returning true.
        count = if (count > 0 && now - lastTap <= WINDOW_MS) count + 1 else 1
        lastTap = now
        return count >= TAPS
    }
}
