package adloader

import com.brivaza.adbase.base.AdController

/**
 * Keeps the controllers loaded for one view model, so clear() can release their ads with it.
 */
class AdTracker : AdLoadCallback {
    private val controllers = ArrayList<AdController<*>>()

    override fun onLoaded(controller: AdController<*>) {
        controllers.add(controller)
    }

    /**
     * Recycles every tracked controller, then forgets them, so a second call recycles nothing.
     */
    fun clear() {
        controllers.forEach { it.recycle() }
        controllers.clear()
    }
}
