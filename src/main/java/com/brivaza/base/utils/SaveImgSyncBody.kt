/*
 * Suspend wrapper returning the result of FileUtils.saveBitmap; it switches no dispatcher, so it
 * runs wherever it is called.
 */
package com.brivaza.base.utils

import android.graphics.Bitmap
import app.util.FileUtils
import java.io.File

suspend fun saveImgSyncBody(img: Bitmap, file: File): Boolean {
    return FileUtils.saveBitmap(img, file)
}
