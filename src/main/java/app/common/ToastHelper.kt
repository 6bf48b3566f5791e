package app.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.brivaza.idphoto.base.BaseApplication

/**
 * Falls back to the application context when none is given.
 */
fun String.showToast(context: Context = BaseApplication.context, duration: Int = Toast.LENGTH_SHORT) {
    // Callers on worker threads (image processing) have no looper for a toast
    if (Looper.myLooper() != Looper.getMainLooper()) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, this, duration).show() }
        return
    }
    Toast.makeText(context, this, duration).show()
}

/**
 * The app's toast helper; every form the callers use ends in String.showToast above.
 */
object ToastHelper {

    fun showToast(msg: String) = msg.showToast()

    fun showToast(context: Context, msg: String) = msg.showToast(context)

    fun show(msg: String) = msg.showToast()

    fun show(context: Context, msg: String) = msg.showToast(context)

    fun toast(context: Context, msg: String) = msg.showToast(context)

    fun showError(msg: String) = msg.showToast(duration = Toast.LENGTH_LONG)

    /**
     * Debug output only, no toast.
     */
    fun log(msg: String) {
        Log.d("ToastHelper", msg)
    }
}
