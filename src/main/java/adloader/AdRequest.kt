package adloader

import com.brivaza.adbase.base.AdType

/**
 * One ad request: the ad slot id and the ad type.
 */
open class AdRequest(val codeId: String, val type: AdType) {

    // Requests for the same type and slot share one loader and its cache.
    open fun cacheKey(): String = "${type.name}_$codeId"

    // When true, AdVm mirrors the controller's status into its loadState.
    open fun needsObserve(): Boolean = false
}
