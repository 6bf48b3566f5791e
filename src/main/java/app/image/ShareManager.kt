package app.image

import android.content.Context
import app.common.AppUtils2
import app.util.MarketUtils
import com.brivaza.idphoto.base.BaseApplication

/**
 * Sends the user to this app's page in an app store, for the "rate us" task and the Mine tab entry.
 */
class ShareManager private constructor() {

    companion object {
        private val instance = ShareManager()

        @JvmStatic
        fun getInstance(): ShareManager = instance
    }

    /**
     * Opens the app store page for this app's package; share does the same.
     */
    fun init(context: Context) {
        MarketUtils.openMarket(context, context.packageName)
    }

    fun share(context: Context) {
        init(context)
    }

    /**
     * Uses the application context, so no activity is needed.
     */
    fun getChannel(): String {
        return AppUtils2.getChannel(BaseApplication.getContext())
    }
}
