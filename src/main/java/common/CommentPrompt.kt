package common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to rate the app; "去评价" opens the app's page in the store.
 */
class CommentPrompt {

    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("给个好评吧")
            .setMessage("如果您喜欢这款应用，请到应用商店给我们一个好评")
            .setNegativeButton("下次再说", null)
            .setPositiveButton("去评价") { _, _ ->
                try {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .show()
    }
}
