package app.utils

object ClickUtils {
    private const val MIN_CLICK_INTERVAL = 500L
    /**
     * One timestamp shared by every caller: an accepted click anywhere blocks clicks everywhere
     * for 500 ms.
     */
    private var lastClickTime = 0L

    /**
     * True for a click within 500 ms of the last accepted one; such a click is not recorded.
     */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
