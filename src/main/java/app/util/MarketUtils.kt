/*
 * Opens an app-store details page for a package, either through a preferred store app or through
 * any app that handles market links. Store detection resolves a details intent restricted to one
 * package. Opening works by querying activities for the intent and only starting it when at least
 * one matches, so no launch is attempted without a handler.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.brivaza.base.utils.isNotEmptyCollection

object MarketUtils {
    @JvmStatic
    fun isMarketInstalled(context: Context, pkg: String): Boolean {
        // The probe intent targets this app's own package id. Only the store package restriction
        // decides whether it resolves.
        val marketIntent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://details?id=" + context.getPackageName()))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPackage(pkg)
        val info = context.getPackageManager()
            .resolveActivity(marketIntent, PackageManager.GET_RESOLVED_FILTER)
        return info != null
    }

    fun findInstalledMarket(context: Context, markets: Array<String>): String? {
        if (markets.isEmpty()) return null
        // The array is scanned in order, so the first installed entry wins. For example, with
        // ["a", "b"] where only "b" is installed, the result is "b".
        for (market in markets) {
            if (isMarketInstalled(context, market)) return market
        }
        return null
    }

    fun openMarket(context: Context, packageName: String, vararg prefMarket: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://details?id=" + packageName))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val market: String? = findInstalledMarket(context, arrayOf(*prefMarket))
        // When no preferred store is installed, the intent stays unrestricted and any app handling
        // market links may open it.
        if (market != null) {
            intent.setPackage(market)
        }
        val pm = context.packageManager
        val list = pm.queryIntentActivities(intent, 0)
        // A non-empty match list is what counts as success, and it is also the only case in which
        // startActivity is called.
        val success: Boolean = isNotEmptyCollection(list)
        if (success) {
            context.startActivity(intent)
        }
        return success
    }

    fun openMarketWith(context: Context, pkg: String, market: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://details?id=" + pkg))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPackage(market)
        val pm = context.packageManager
        val list = pm.queryIntentActivities(intent, 0)
        val success: Boolean = isNotEmptyCollection(list)
        if (success) {
            context.startActivity(intent)
        }
        return success
    }

    fun openMarketFromList(context: Context, packageName: String, limitMarkets: List<String>): Boolean {
        // Stores are tried in list order, and the loop stops at the first one that opens. An empty
        // list returns false.
        for (market in limitMarkets) {
            val opened = openMarketWith(context, packageName, market)
            if (opened)
                return true
        }
        return false
    }
}
