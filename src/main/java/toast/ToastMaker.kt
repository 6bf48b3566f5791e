/*
 * Builds toasts. makeAlert recolours the toast's view, but on Android versions where Toast.getView
 * returns null for text toasts, the safe call leaves the default look.
 */
package toast

import android.content.Context
import android.graphics.Color
import android.widget.Toast

object ToastMaker {

    fun makeText(context: Context, message: CharSequence, duration: Int): Toast {
        return Toast.makeText(context, message, duration)
    }

    /**
     * Same toast in a warning colour, for errors and alerts.
     */
    fun makeAlert(context: Context, message: CharSequence, duration: Int): Toast {
        val toast = Toast.makeText(context, message, duration)
        toast.view?.setBackgroundColor(Color.parseColor("#D32F2F"))
        return toast
    }
}
