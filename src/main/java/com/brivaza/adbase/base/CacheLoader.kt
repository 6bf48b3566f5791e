/*
 * Loads ad wrappers, serving a valid one from an in-memory pool first. Otherwise it fetches a
 * single ad into a fresh wrapper that is returned before the fetch completes. After each cacheable
 * load it can preload more ads into the pool, bounded by preloadCount and maxCacheSize. Subclasses
 * supply fetching, binding and wrapper creation; disabled ad types get a LIMIT wrapper with no
 * fetch.
 */
package com.brivaza.adbase.base

import android.content.Context
import androidx.fragment.app.FragmentActivity
import ads.AdManager
import adloader.AdError
import adloader.AdRequest
import adloader.BaseLoader
import java.util.LinkedList
import app.util.Logger

abstract class CacheLoader<R : AdRequest, A, W : AdController<A>>
@JvmOverloads
constructor(
    context: Context,
    private val preload: Boolean,
    private val preloadCount: Int,
    /**
     * 缓存池最大数量
     */
    private val maxCacheSize: Int
) : BaseLoader<R, W>() {

    private val loggerHolder = LazyLogger(false)
    /**
     * Oldest first: pollCached takes from the head and preloads append to the tail.
     */
    private val cache = LinkedList<W>()

    override fun load(activity: FragmentActivity, req: R): W {
        if (!isCacheable(req)) {
            // markLimited turns the new LOADING wrapper into LIMIT, and nothing is fetched.
            return newWrapper(req).also { it.markLimited() }
        }
        var res = pollCached()
        if (res != null) {
            logger.debug("缓存获取成功, type=${req.type}")
        }
        if (res == null) {
            val wrapper = newWrapper(req)
            res = wrapper

            // The wrapper is returned at once. The callback later binds the first ad or fails the
            // wrapper, and any extra ads in the list are ignored.
            fetchAds(activity, req, 1, true) { ads, err ->
                if (!ads.isNullOrEmpty() && err == null) {
                    bindAd(ads[0], wrapper)
                } else {
                    //未获得任何数据
                    wrapper.fail(err ?: AdError("加载失败", "加载失败"))
                }
            }
        }

        // Runs after a cache hit too, refilling the pool that was just drawn from.
        if (preload) {
            preloadAds(activity, req)
        }
        return res
    }

    abstract fun fetchAds(
        activity: FragmentActivity,
        req: R,
        count: Int,
        turnOnLoading: Boolean = false,
        callback: (ads: List<A>?, error: AdError?) -> Unit
    )

    abstract fun bindAd(ad: A, wrapper: W)

    abstract fun newWrapper(req: R): W

    open fun isCacheable(req: R): Boolean {
        return AdManager.info.isAdTypeEnabled(req.type)
    }

    private val logger: Logger
        get() = loggerHolder.value

    /**
     * 用于分拣缓存中的数据进行分发。
     */
    fun pollCached(): W? {
        // Invalid entries, such as expired or cleared ones, are recycled and dropped until a valid
        // one is found or the pool is empty.
        while (cache.isNotEmpty()) {
            val cached = cache.pollFirst() ?: break
            if (cached.isValid()) {
                return cached
            }
            cached.recycle()
        }
        return null
    }

    fun preloadAds(activity: FragmentActivity, req: R) {
        if (!isCacheable(req)) {
            return
        }
        //缓存池满了。
        if (cache.size >= maxCacheSize) {
            return
        }
        //预加载的数量
        val preSize = preloadCount - cache.size

        if (preSize < 0) {
            return
        }

        // Unlike the foreground fetch, turnOnLoading keeps its false default here, and fetch
        // errors are ignored.
        fetchAds(activity, req, preSize) { ads, _ ->
            logger.debug("预加载：${ads?.size}, type=${req.type}")
            if (ads != null) {
                for (ad in ads) {
                    // Another preload may have filled the pool while this one was loading.
                    if (cache.size >= maxCacheSize) break
                    val wrapper = newWrapper(req)
                    bindAd(ad, wrapper)
                    cache.add(wrapper)
                }
            }
        }
    }

}
