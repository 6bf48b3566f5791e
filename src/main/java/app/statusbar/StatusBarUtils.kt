package app.statusbar

import android.app.Activity
import android.os.Build
import android.view.View
import density.DensityUtils

object StatusBarUtils {

    /**
     * Light mode draws the status bar icons dark, for light backgrounds (Android M and later).
     */
    fun setLightMode(activity: Activity, light: Boolean) {
        // The light status bar flag exists only from Android M; earlier versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            // Only the light flag changes; the other system UI flags are kept.
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * Pads the activity's content down by the status bar height.
     */
    fun paddingStatusBar(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content)
        // Replaces the top padding rather than adding to it, so repeated calls do not stack.
        content.setPadding(content.paddingLeft, DensityUtils.getStatusBarHeight(activity), content.paddingRight, content.paddingBottom)
    }
}
