/*
 * Shared Android helpers. They convert dp to pixels from the system display metrics, look up
 * colors and theme attributes, and wrap permission checks, the settings screen, toasts and
 * logging. Others start activities and count clicks, and two wrappers turn thrown errors into a
 * fallback result.
 */
package com.brivaza.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import app.base.AppContext
import com.brivaza.base.BuildConfig
import toast.ToastMaker
import kotlin.coroutines.cancellation.CancellationException
import app.util.PermissionUtils
import app.util.ToastUtils

fun dpToPxFloat(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp, Resources.getSystem().displayMetrics
    )
}

/**
 * The pixel value is truncated, not rounded: 15 dp at density 2.625 gives 39.375, then 39.
 */
fun dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()
}

@ColorInt
fun getColorCompat(colorRes: Int): Int {
    // Context.getColor exists from API 23; older releases use the deprecated Resources.getColor.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        AppContext.context.getColor(colorRes)
    } else {
        AppContext.context.resources.getColor(colorRes)
    }
}

fun Context.hasPermission(permission: String): Boolean {
    return PermissionUtils.hasPermission(this, permission)
}

fun openSystemSettings(activity: Activity) = activity.openAppSettings()

@ColorInt
fun Int.resColor(): Int = getColorCompat(this)

fun Context.openAppSettings() {
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; a failed start is
    // printed and ignored.
    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .setData(Uri.fromParts("package", packageName, null))
    try {
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.showToast(message: CharSequence, lengthLong: Boolean = false, useCustom: Boolean = true) {
    if (useCustom) {
        ToastUtils.showShort(this, message, lengthLong)
    } else {
        ToastMaker.makeText(this, message, if (lengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}

fun Any?.logInfo(tag: String?) {
    // A null tag logs under NOTAG, and a null receiver logs as an empty message.
    Log.i(tag ?: "NOTAG", this?.toString() ?: "")
}

fun Context.showAlertToast(message: CharSequence, lengthLong: Boolean = false, isAlert: Boolean = true) {
    if (isAlert) {
        ToastUtils.showLong(this, message, lengthLong)
    } else {
        ToastMaker.makeAlert(this, message, if (lengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}


/**
 * 获取主题attr的颜色
 */
@SuppressLint("Recycle")
@ColorInt
fun @receiver:AttrRes Int.resolveThemeAttr(context: Context): Int {
    val theme = context.theme
    val typedValue = TypedValue()
    // With resolveRefs true, references are followed to the final value; if the attribute is
    // absent, data keeps its default of 0.
    theme.resolveAttribute(this, typedValue, true)
    return typedValue.data
}

/**
 * Every Throwable but CancellationException is caught and ends in the onException result;
 * cancellation is passed on to the caller. With a null onException the result is null.
 */
suspend fun <T> tryCatchSuspend(
    onException: ((Throwable.() -> T?))? = {
        printStackTrace()
        null
    },
    runnable: suspend () -> T?
): T? {
    return try {
        runnable()
    } catch (e: CancellationException) {
        // Rethrown so that a cancelled coroutine stops instead of returning the onException
        // result.
        throw e
    } catch (e: Throwable) {
        onException?.invoke(e)
    }
}


inline fun Any.logDebugMsg(msg: Any) {
    if (BuildConfig.DEBUG) {
        // msg becomes the log tag and the receiver's toString the message, following logInfo's
        // argument order.
        this.logInfo(msg.toString())
    }
}

fun Any.logDebugAll(vararg msg: Any) {
    if (BuildConfig.DEBUG) {
        msg.forEach {
            // Items whose toString is empty are skipped; the rest are logged under the tag
            // PRINTED.
            if (it.toString().isNotEmpty()) {
                Log.i("PRINTED", "TAG: ${it.toString()}")
            }
        }
    }
}


inline fun <reified T : Activity> Context.openActivity(block: Intent.() -> Unit = {}) {
    startActivity(Intent(this, T::class.java).apply(block))
}

// Fires the listener when the click count equals times; returns false once it has fired
fun setMutilClick(
    times: Int,
    listener: (View) -> Unit
): (View, Int) -> Boolean {
    // With times 3, clicks 1 and 2 return true, click 3 runs the listener and returns false, and
    // later counts return true again.
    return { view, click ->
        if (click == times) {
            listener(view);false
        } else true
    }
}

fun <T> tryCatch(
    onException: ((Throwable.() -> T?))? = {
        printStackTrace()
        null
    },
    runnable: () -> T?
): T? {
    // Unlike tryCatchSuspend, every Throwable, including CancellationException, goes to
    // onException.
    return try {
        runnable()
    } catch (e: Throwable) {
        onException?.invoke(e)
    }
}
