package page

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Window settings a BaseActivity applies before its content is set; null leaves the default.
 */
class ActivityConfig(private val screenOrientation: Int?) {

    fun applyTo(activity: Activity) {
        screenOrientation?.let { activity.requestedOrientation = it }
    }

    companion object {
        /**
         * Both configs are shared instances: they hold only the orientation, so one of each is
         * enough.
         */
        private val DEFAULT = ActivityConfig(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        private val NONE = ActivityConfig(null)

        fun defaultConfig(): ActivityConfig = DEFAULT

        fun noConfig(): ActivityConfig = NONE
    }
}
