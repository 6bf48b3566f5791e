/*
 * Wraps one loaded ad of type A in a status machine and publishes the wrapper itself through
 * LiveData, so observers re-render on each change. Status starts at LOADING. setAd followed by
 * validate moves it to VALID, and a successful display moves it to DISPLAYING. fail and recycle
 * end in CLEAR after destroying the ad, and markLimited turns LOADING into LIMIT. Reading status
 * downgrades VALID lazily: to EXPIRED after ten minutes, or to ERROR when no ad is held. observe
 * routes each posted change to an AdDisplay through DisplayDispatcher and detaches once the
 * wrapper is CLEAR.
 */
package com.brivaza.adbase.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import adloader.AdError
import adloader.AdResult
import adloader.ReleaseCallback
import java.util.concurrent.TimeUnit
import app.util.Logger

abstract class AdController<A> : AdResult {

    /**
     * Set at construction and reset by setAd; isExpired measures the ten-minute lifetime from this
     * instant.
     */
    private var loadTime: Long
    /**
     * Told in recycle, after the ad is destroyed but before the reference is dropped, that this
     * wrapper has been released.
     */
    private var releaseCallback: ReleaseCallback<AdController<*>>? = null
    var ad: A? = null
        private set
    var error: AdError? = null
        private set

    private val mutableLiveData = MutableLiveData<AdController<A>>()
    val liveData: LiveData<AdController<A>>
        get() = mutableLiveData

    /**
     * Raw state; the public status getter may overwrite it when read.
     */
    private var currentStatus: AdStatus = AdStatus.LOADING

    // VALID 时检查是否已过期或广告为空
    open val status: AdStatus
        get() {
            if (currentStatus != AdStatus.VALID) {
                return currentStatus
            }
            return when {
                // Expiry is checked before the null ad, so an expired wrapper with no ad reports
                // EXPIRED, not ERROR.
                isExpired() -> {
                    currentStatus = AdStatus.EXPIRED
                    currentStatus
                }
                ad == null -> {
                    currentStatus = AdStatus.ERROR
                    currentStatus
                }
                else -> currentStatus
            }
        }

    private val logger by WrapperLogger(false)

    /**
     * The comparison is strict: a wrapper read exactly 10 minutes after loading is still fresh,
     * while one read 1 ms later is expired.
     */
    open fun isExpired(): Boolean {
        return System.currentTimeMillis() - loadTime > TimeUnit.MINUTES.toMillis(10)
    }

    /**
     * Does not change the status and posts nothing; validate must follow to turn a LOADING wrapper
     * into VALID. Any earlier error is cleared.
     */
    fun setAd(newAd: A): AdController<A> {
        error = null
        ad = newAd
        loadTime = System.currentTimeMillis()
        return this
    }

    fun isValid(): Boolean {
        return status == AdStatus.VALID
    }

    /**
     * Runs after the property initializers above, so the LiveData exists when the initial LOADING
     * state is posted.
     */
    init {
        loadTime = System.currentTimeMillis()
        notifyChanged()
    }

    /**
     * Only a LOADING wrapper becomes LIMIT; any other status is kept, but observers are notified
     * either way.
     */
    fun markLimited() {
        if (currentStatus == AdStatus.LOADING) {
            currentStatus = AdStatus.LIMIT
        }
        notifyChanged()
    }

    /**
     * 状态改变：
     * 1，LifecycleOwner销毁时
     * 2，通知的时候
     */
    fun <T : AdController<A>> observe(owner: LifecycleOwner, display: AdDisplay<T>): T {
        // Each delivered value triggers a display attempt. Once the wrapper is CLEAR, all of this
        // owner's observers are removed and the display's release is called.
        mutableLiveData.observe(owner) {
            DisplayDispatcher.display(this as T, display)
            // Checked after the display attempt, so a CLEAR wrapper still reaches the display
            // once, where the default canDisplay sends it to onRejected.
            if (this.currentStatus == AdStatus.CLEAR) {
                mutableLiveData.removeObservers(owner)
                display.release(this)
            }
        }
        return this as T
    }

    // The screens attach their display under these names.
    fun <T : AdController<A>> show(owner: LifecycleOwner, display: AdDisplay<T>): T = observe(owner, display)
    fun <T : AdController<A>> withListener(owner: LifecycleOwner, display: AdDisplay<T>): T = observe(owner, display)
    fun <T : AdController<A>> withCallback(owner: LifecycleOwner, display: AdDisplay<T>): T = observe(owner, display)

    /**
     * postValue hands over the wrapper object itself, so observers read its status when the value
     * is delivered, not when it was posted.
     */
    open fun notifyChanged() {
        mutableLiveData.postValue(this)
    }

    /**
     * 加载完成后标记为 VALID 并通知
     */
    fun validate(): AdController<A> {
        // Only LOADING with an ad set advances. The notification is posted only if the resulting
        // status is VALID, so validating an empty or expired wrapper posts nothing.
        if (currentStatus == AdStatus.LOADING) {
            if (ad != null) {
                currentStatus = AdStatus.VALID
            }
        }
        if (isValid()) {
            notifyChanged()
        }
        return this
    }

    override fun toString(): String {
        return "status:$currentStatus"
    }

    fun fail(err: AdError) {
        // complete is false only for LOADING, so this warns when fail arrives after any terminal
        // state except VALID, such as a second failure or after CLEAR.
        if(currentStatus.complete && currentStatus!= AdStatus.VALID){
            Logger.warn("AdWrapper", "可能有些错误， error的调用时机不正常。当前状态 $this")
        }
        currentStatus = AdStatus.ERROR
        error = err
        // recycle immediately replaces ERROR with CLEAR before posting, so observers see CLEAR
        // while error keeps the cause.
        recycle()
    }

    fun error(code: String? = null, msg: String? = null) {
        // A null code or a null message each fall back to the same default failure text.
        fail(AdError(code ?: "加载失败", msg ?: "加载失败"))
    }

    abstract fun destroyAd(ad: A)

    /**
     * With no ad held, only the callback runs and the CLEAR transition is posted.
     */
    open fun recycle() {
        ad?.also { destroyAd(it) }
        releaseCallback?.onRelease(this)
        ad = null

        currentStatus = AdStatus.CLEAR
        notifyChanged()
    }

    fun requireAd(): A {
        // Reads status, so an expired or empty wrapper fails here with IllegalStateException even
        // if it was validated earlier.
        check(isValid()) { "ad is not valid. please call isValid first" }
        return ad!!
    }

    fun setReleaseCallback(callback: ReleaseCallback<AdController<*>>) {
        releaseCallback = callback
    }

    fun setAdAndValidate(newAd: A): AdController<A> {
        return setAd(newAd).validate()
    }

    fun peekAd(): A? {
        return ad
    }

    /**
     * DISPLAYING is set only after show returns, so under the default rule later deliveries of a
     * shown wrapper go to onRejected.
     */
    companion object DisplayDispatcher {
        private fun <T : AdController<*>> display(
            wrapper: T, display: AdDisplay<T>
        ) {
            if (display.canDisplay(wrapper)) {
                display.show(wrapper)
                wrapper.currentStatus = AdStatus.DISPLAYING
            } else {
                display.onRejected(wrapper)
            }
        }
    }
}
