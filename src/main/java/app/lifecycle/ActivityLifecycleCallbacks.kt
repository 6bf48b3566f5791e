/*
 * Each logged event is written at debug level under one tag as a word and the activity's simple
 * class name, e.g. "resumed: HomeActivity".
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * Registered by BaseApplication; logs each activity's creation, resume, pause and destruction.
 */
class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d(TAG, "created: ${activity.javaClass.simpleName}")
    }

    /**
     * Start, stop and state saving are not logged, so a visibility cycle shows only resume and
     * pause.
     */
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG, "resumed: ${activity.javaClass.simpleName}")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG, "paused: ${activity.javaClass.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        Log.d(TAG, "destroyed: ${activity.javaClass.simpleName}")
    }

    companion object {
        /**
         * A single tag for all activities, so one log filter shows the whole sequence.
         */
        private const val TAG = "ActivityLifecycle"
    }
}
