package config

import app.common.AppUtils2
import app.common.JsonUtils
import app.common.PrefKeys
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.AdStrategyConfig

/**
 * Keeps the review info the server sends as app_audit_info (an AdStrategyConfig). While this
 * channel and version are listed under review, the app shows no ads.
 */
class ConfigStore private constructor() {

    fun update(value: String?) {
        // Null is stored as an empty string rather than removing the key.
        PrefsHelper.putString(BaseApplication.context, PrefKeys.auditInfo, value ?: "")
    }

    fun isUnderReview(): Boolean {
        val context = BaseApplication.context
        // The stored JSON is parsed on every call with nothing cached, so update takes effect
        // immediately.
        val config = JsonUtils.fromJson(
            PrefsHelper.getString2(context, PrefKeys.auditInfo, ""), AdStrategyConfig::class.java
        ) ?: return false
        val channel = AppUtils2.getChannel(context)
        val version = AppUtils2.getVersionCode(context)
        // An entry matches when its channel contains this app's channel and its version equals the
        // version code exactly. A null audit list or channel never matches.
        return config.audit?.any { it.channel?.contains(channel) == true && it.version == version } == true
    }

    companion object {
        private val instance = ConfigStore()

        fun getInstance(): ConfigStore = instance
    }
}
