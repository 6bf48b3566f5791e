package loading

/**
 * A screen that can show and hide a loading indicator (see ActivityLoadingObserver).
 */
interface LoadingView {
    fun showLoading()
    fun hideLoading()
}
