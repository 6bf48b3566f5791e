package app.common

import android.content.Context
import android.widget.Toast
import com.brivaza.idphoto.base.BaseApplication

/**
 * Falls back to the application context when none is given.
 */
fun String.showToast(context: Context = BaseApplication.context, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, this, duration).show()
}
