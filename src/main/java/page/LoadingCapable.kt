package page

/**
 * A screen that can show a loading dialog after an optional delay.
 */
interface LoadingCapable {
    /**
     * delay may be null; the interface leaves its meaning to each implementation.
     */
    fun showLoading(delay: Long?, cancelable: Boolean)
}
