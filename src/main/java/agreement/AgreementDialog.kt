/*
 * Builds the agreement window and passes the user's choice to at most one listener, set through
 * setListener. The listener is read when a button is tapped, so it can be set any time before
 * that.
 */
package agreement

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.brivaza.idphoto.R

/**
 * First-run privacy agreement. It cannot be dismissed except by its two buttons, which close it
 * and report the choice to the listener.
 */
class AgreementDialog(context: Context) : Dialog(context) {

    interface Listener {
        fun cancel()
        fun confirm()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The transparent background lets the layout's own shape show. The width is 85% of the
        // screen, e.g. 0.85 × 1080 px = 918 px.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.85f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<TextView>(R.id.tv_agreement_cancel)?.setOnClickListener {
            // dismiss runs before the listener call, so the dialog is already closing when the
            // callback acts. With no listener set, a tap only closes the dialog.
            dismiss()
            listener?.cancel()
        }
        findViewById<TextView>(R.id.tv_agreement_confirm)?.setOnClickListener {
            dismiss()
            listener?.confirm()
        }
    }
}
