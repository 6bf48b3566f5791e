/*
 * Shared helpers for the app: one Gson instance backs all JSON conversion here, and that JSON is
 * wrapped as an OkHttp request body. Other helpers convert dp to pixels, start activities and show
 * short toasts. The top-level extensions do the work, and AppUtils only forwards to them so Java
 * callers get static-style access.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

val gson = Gson()

/**
 * Uses the system display metrics, so no Context is needed; at density 2.0, 10dp gives 20px.
 */
fun dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    )
}

fun Context.startActivity(
    clazz: Class<out AppCompatActivity>,
    requestCode: Int? = null,
    intentFillter: Intent.() -> Unit
) {
    val intent = Intent(this, clazz)
    val isActivity = this is Activity
    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag is
    // set before intentFillter runs, so the lambda can still change it.
    if (!isActivity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    intentFillter.invoke(intent)

    // requestCode is ignored for non-Activity contexts, which have no startActivityForResult.
    if (requestCode != null && isActivity) {
        (this as Activity).startActivityForResult(intent, requestCode)
    } else {
        // Resolves to Context's member startActivity, since members win over extensions, so this
        // does not recurse.
        startActivity(intent)
    }
}

fun Context.showToast(content: String) {
    Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
}

fun Any.toRequestBody(): RequestBody {
    return toJson().toJsonRequestBody()
}

fun Any.toJson(): String {
    return gson.toJson(this)
}

fun String.toJsonRequestBody(): RequestBody {
    return this.toRequestBody("application/json; charset=utf-8".toMediaType())
}

object AppUtils {

    /**
     * Renames the Java getter to gson() so it does not clash with the explicit getGson() below.
     */
    @get:JvmName("gson")
    val gson: Gson get() = app.common.gson

    fun getGson(): Gson = gson

    fun showToast(context: Context, content: String) = context.showToast(content)

    fun toJson(any: Any?): String = app.common.gson.toJson(any)

    fun toRequestBody(any: Any): RequestBody = any.toRequestBody()

    fun startActivity(
        context: Context,
        clazz: Class<out AppCompatActivity>,
        requestCode: Int? = null,
        intentFillter: Intent.() -> Unit
    ) = context.startActivity(clazz, requestCode, intentFillter)
}
