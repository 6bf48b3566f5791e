/*
 * Shows an update's title and notes from the UpdateBean. Confirm opens downloadUrl when it is set.
 * setForceUpdate changes the cancel flags at once, and both buttons read forceUpdate when clicked,
 * so it may be called before or after show. A forced dialog stays open after confirm and closes
 * only through the close button, which also runs the force-close listener.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.View
import android.widget.TextView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.UpdateBean

/**
 * Shows the new version and its notes; "update" opens the download address. A forced update
 * cannot be dismissed: closing it cancels the dialog and calls the force-close listener.
 */
class UpdateDialog(activity: Activity?, private val bean: UpdateBean) : Dialog(activity!!) {

    private var forceUpdate = false
    private var forceCloseListener: (() -> Unit)? = null

    fun setForceUpdate(force: Boolean) {
        forceUpdate = force
        // With force set, the back key and touches outside the dialog cannot close it, so the
        // close button is the only way out.
        setCancelable(!force)
        setCanceledOnTouchOutside(!force)
    }

    fun setOnForceCloseListener(listener: () -> Unit) {
        forceCloseListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_update)
        // When versionName is null, the title falls back to the numeric versionCode.
        findViewById<TextView>(R.id.tv_update_title)?.text =
            context.getString(R.string.home_update_title, bean.versionName ?: bean.versionCode.toString())
        findViewById<TextView>(R.id.tv_update_content)?.text = bean.updateInfo ?: ""
        findViewById<TextView>(R.id.tv_update_confirm)?.setOnClickListener {
            bean.downloadUrl?.let { url ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            // A forced dialog stays on screen after the download page opens, so returning to the
            // app still shows it.
            if (!forceUpdate) dismiss()
        }
        findViewById<View>(R.id.tv_update_close)?.setOnClickListener {
            if (forceUpdate) {
                // cancel() also runs any cancel listener before dismissing; the force-close
                // listener is called after that.
                cancel()
                forceCloseListener?.invoke()
            } else {
                dismiss()
            }
        }
    }
}
