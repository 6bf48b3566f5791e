/*
 * Maps an ad type to a new loader instance, and AdLoaderRegistry calls it only when its cache has
 * no loader for the request's key.
 */
package ads

import adloader.BaseLoader
import android.content.Context
import com.brivaza.adbase.base.AdType
import com.brivaza.adbase.chaping.InterstitialFullLoader
import com.brivaza.adbase.reward.RewardAdLoader
import feed.FeedAdLoader
// Banners are express ads loaded like feed ads (SaveActivity's banner goes through FeedVm).
import feed.FeedAdLoader as BannerAdLoader

object AdLoaderFactory {

    fun createLoader(context: Context, type: AdType): BaseLoader<*, *> {
        return when (type) {
            // BANNER and FEED both construct FeedAdLoader, so banners load through the feed path,
            // and any other type throws.
            AdType.BANNER -> BannerAdLoader(context)
            AdType.FEED -> FeedAdLoader(context)
            AdType.INTERSTITIAL -> InterstitialFullLoader(context)
            AdType.REWARD -> RewardAdLoader(context)
            else -> throw RuntimeException("不支持的类型")
        }
    }
}
