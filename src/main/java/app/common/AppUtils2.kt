/*
 * Reads the app's identity from the PackageManager and app metadata: package, name, version,
 * channel and install time. It also reads the last enter time from preferences and uses the app
 * name as the watermark.
 */
package app.common

import android.content.Context
import app.image.PrefsHelper
import app.util.AppMetaData

object AppUtils2 {

    fun getPackageName(context: Context): String {
        return context.packageName
    }

    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun getVersionName(context: Context): String {
        // PackageInfo.versionName may be null. It becomes an empty string, so getVersionText then
        // returns just "V".
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getVersionCode(context: Context): Int {
        // Uses the integer versionCode field of the installed package's info.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /**
     * Shown on the splash screen, e.g. "V1.0.0".
     */
    fun getVersionText(context: Context): String {
        return "V" + getVersionName(context)
    }

    fun getChannel(context: Context): String {
        return AppMetaData.getChannel(context)
    }

    fun getChannelName(context: Context): String {
        // The channel name is the same raw value that getChannel returns.
        return getChannel(context)
    }

    fun getFirstInstallTime(context: Context, packageName: String): Long {
        // getPackageInfo throws PackageManager.NameNotFoundException for a package that is not
        // installed. getInstallTime always passes the app's own package.
        return context.packageManager.getPackageInfo(packageName, 0).firstInstallTime
    }

    fun getInstallTime(context: Context): Long {
        return getFirstInstallTime(context, context.packageName)
    }

    /**
     * Time HomeActivity last stored under PrefKeys.enterTime, 0 if never.
     */
    fun readEnterTime(context: Context): Long {
        return PrefsHelper.getLong(context, PrefKeys.enterTime, 0)
    }

    /**
     * The watermark drawn over unpaid photos is the app's name.
     */
    fun getWatermark(context: Context): String {
        return getAppName(context)
    }
}
