package apk

import android.graphics.drawable.Drawable
import java.io.File

/**
 * A parsed APK: the cached copy and what its package info says.
 */
class ApkInfo(
    val file: File,
    val packageName: String,
    val appName: String,
    val icon: Drawable,
    val versionName: String?,
)
