/*
 * Restarts the app from its own launcher entry. Two boolean extras tell it whether to load data
 * and whether to open the main screen.
 */
package app.style

import android.app.Activity
import android.content.Intent

interface AppRelauncher {

    companion object Launcher {

        fun relaunch(activity: Activity, loadData: Boolean, enterMain: Boolean) {
            val packageManager = activity.packageManager
            val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
            // If the package has no launch intent, nothing is started.
            intent?.apply {
                putExtra("KEY_LOAD_DATA", loadData)
                putExtra("KEY_ENTER_MAIN", enterMain)
                // If the launch activity is already in the task, CLEAR_TOP finishes the activities
                // above it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(this)
            }
        }
    }
}
