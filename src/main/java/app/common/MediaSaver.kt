/*
 * Copies an image into the device's shared DCIM collection and returns where it landed. saveImage
 * picks the route by API level. On Android 10 (Q) and later it inserts a MediaStore entry, writes
 * through the content resolver and returns the content URI as a string. Earlier versions write a
 * file under the public DCIM folder, broadcast a media scan and return the file path. In both
 * routes, a path containing "/" is read as a file and any other path as an asset name.
 */
package app.common

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object MediaSaver {

    /**
     * Asks the media scanner to index the new file so gallery apps can list it.
     */
    private fun Context.scanMediaFile(file: File) {
        val intent = Intent()
        intent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
        intent.data = Uri.fromFile(file)
        sendBroadcast(intent)
    }

    fun saveImage(path: String?, context: Context): String? {
        // A null or empty path returns null without touching storage.
        return if (TextUtils.isEmpty(path)) {
            null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageToMediaStore(path!!, context)
        } else {
            saveImageToFile(path!!, context)
        }
    }

    private fun saveImageToFile(path: String, context: Context): String {
        val inputStream =
            if (path.contains("/")) {
                val file = File(path)
                FileInputStream(file)
            } else {
                context.assets.open(path)
            }

        // The file is named after the current time in milliseconds, with a .jpg extension.
        val fileName = System.currentTimeMillis()
        val filePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + "/$fileName.jpg"
        inputStream.use {
            FileOutputStream(filePath).use { outputStream ->
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                outputStream.write(buffer)
            }
        }
        context.scanMediaFile(File(filePath))
        return filePath
    }

    private fun saveImageToMediaStore(path: String, context: Context): String {
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 保存到公共相册目录下
            values.put(
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM
            )
        } else {
            values.put(
                MediaStore.Images.ImageColumns.DATA,
                Environment.getExternalStorageDirectory().absolutePath + "/${Environment.DIRECTORY_DCIM}/$fileName"
            )
        }
        // insert can return null, and that case throws below. Missing streams also throw, so
        // callers on Q and later must handle exceptions.
        val uri = context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )

        return if (uri != null) {
            var inputStream = if (path.contains("/")) {
                val file = File(path)
                FileInputStream(file)
            } else {
                context.assets.open(path)
            } ?: throw Exception("inputStream == null")
            inputStream.use {
                val outputStream = context.contentResolver.openOutputStream(uri)
                    ?: throw Exception("outputStream == null")
                outputStream.use {
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    outputStream.write(buffer)
                }
            }
            // Here the caller gets a content URI string, not a filesystem path as on older
            // versions.
            uri.toString()
        } else {
            throw Exception("uri==null")
        }
    }

}
