/*
 * A dialog with no title and two buttons. Each button closes the dialog first and then calls the
 * matching listener method; with no listener set, the dialog only closes.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.brivaza.idphoto.R

/**
 * Warns that the chosen photo is very small: continue with it, or pick another one.
 */
class SmallImageDialog(activity: Activity) : Dialog(activity) {

    private var listener: OnActionListener? = null

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_small_image)
        // The safe calls mean a layout without this view simply gets no click handler, instead of
        // crashing.
        findViewById<TextView>(R.id.tv_small_image_confirm)?.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.tv_small_image_cancel)?.setOnClickListener {
            dismiss()
            listener?.cancel()
        }
    }

    interface OnActionListener {
        fun onConfirm()
        fun cancel()
    }
}
