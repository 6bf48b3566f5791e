/*
 * Decides whether this build matches a stored list of channel-and-version entries. The check
 * answers false once more than eight hours have passed since first install. Otherwise it parses a
 * JSON list from preferences and looks for an entry with this app's channel and version code.
 */
package app.data

import android.content.Context
import app.common.AppUtils
import app.common.AppUtils2
import app.common.PrefKeys
import app.image.PrefsHelper
import app.json.TypeReference
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.PayAuditBean

internal object PayAuditChecker {
    class PayAuditListType : TypeReference<List<PayAuditBean>>()

    fun isAuditedChannel(context: Context): Boolean {
        if (isExpired()) {
            return false
        }
        val json = PrefsHelper.getString2(context, PrefKeys.payEnable, "")
        if (json.isNullOrBlank()) {
            return false
        }
        /**
         * Malformed JSON is printed and treated as no match instead of being thrown.
         */
        val beans = try {
            AppUtils.getGson().fromJson<List<PayAuditBean>>(json, PayAuditListType().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (beans != null) {
            for (bean in beans) {
                // Both values must match within the same entry; an empty list falls through to
                // false.
                val channelMatch = bean.channel == AppUtils2.getChannel(context)
                val versionMatch = bean.version == AppUtils2.getVersionCode(context)
                if (channelMatch && versionMatch) {
                    return true
                }
            }
        }

        return false
    }

    fun isExpired(): Boolean {
        val context = BaseApplication.context
        val firstInstall = AppUtils2.getFirstInstallTime(context, context.packageName)
        val now = System.currentTimeMillis()
        // 8 hours in milliseconds
        return now - firstInstall > 28800000
    }
}
