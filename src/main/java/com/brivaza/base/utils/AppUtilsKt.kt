/*
 * Reads the first signing certificate of a package as raw bytes, choosing the PackageManager flag
 * by platform version.
 */
package com.brivaza.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * A null pkgName means this app; any exception, including a missing package, yields null through
 * tryCatch.
 */
fun Context.getSignature(pkgName: String?): ByteArray? = tryCatch {
    val packageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) packageManager.getPackageInfo(
            pkgName ?: packageName, PackageManager.GET_SIGNING_CERTIFICATES
        ).signingInfo!!.apkContentsSigners[0] else packageManager.getPackageInfo(
            pkgName ?: packageName, PackageManager.GET_SIGNATURES
        ).signatures!![0]
    packageInfo.toByteArray()
}
