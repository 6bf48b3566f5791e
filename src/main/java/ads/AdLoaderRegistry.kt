/*
 * Keeps one loader per request cache key and routes every load call through it. load finds or
 * creates the loader via AdLoaderFactory, runs it against the activity, and then hands the
 * controller to the optional callback.
 */
package ads

import adloader.AdLoadCallback
import adloader.AdRequest
import adloader.AdResult
import adloader.BaseLoader
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.brivaza.adbase.base.AdController

object AdLoaderRegistry : AdResult {
    /**
     * Keyed by AdRequest.cacheKey(), so requests with equal keys share one loader; entries are
     * created on first use and nothing here removes them.
     */
    val loaderCache: HashMap<String, BaseLoader<*, *>> = HashMap()

    // 先从缓存中寻找才否有合适的loader
    fun <R : AdRequest, T : AdController<*>> findLoader(req: R): BaseLoader<R, T>? {
        // The cast is unchecked, so a mismatch between R/T and the stored loader only shows up
        // when the result is used.
        return loaderCache[req.cacheKey()] as BaseLoader<R, T>?
    }

    fun <R : AdRequest, T : AdController<*>> getOrCreateLoader(
        context: Context,
        req: R,
    ): BaseLoader<R, T> {
        val loader: BaseLoader<R, T>? = findLoader(req)
        return if (loader != null) {
            loader
        } else {
            val newLoader = AdLoaderFactory.createLoader(context, req.type)
                    as BaseLoader<R, T>
            loaderCache[req.cacheKey()] = newLoader
            newLoader
        }
    }

    // 加载广告入口
    fun <R : AdRequest, T : AdController<*>> load(
        activity: FragmentActivity,
        req: R,
        callback: AdLoadCallback?,
    ): T {
        val context = activity.applicationContext
        // The cached loader is built with the application context, not the activity; the activity
        // is passed only to this load call.
        val adController = getOrCreateLoader<R, T>(context, req).load(activity, req)
        // The callback runs synchronously with the controller load returned, before that
        // controller goes back to the caller.
        callback?.onLoaded(adController)
        return adController
    }

}
