/*
 * Provides file helpers for reading bundled assets, writing bitmaps to disk and deleting files or
 * whole directory trees. The asset readers and the bitmap writer catch every exception and report
 * failure as null or false, so callers never see exceptions. Both delete variants walk the tree
 * depth first and report each visited file to a callback before touching it. One of them also
 * polls a cancel check so a long deletion can stop early.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import callback.CancelCheck
import callback.Callback
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets

object FileUtils {

    @JvmStatic
    fun readAssetBytes(context: Context, name: String): ByteArray? {
        // Stays null if opening or reading throws, and that null is what callers get as the
        // failure signal.
        var result: ByteArray? = null
        var instream: InputStream? = null
        try {
            instream = context.getAssets().open(name);
            val baos = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            var count: Int
            // Copies in 1024-byte chunks until read returns -1, so assets of any size are gathered
            // whole into the byte buffer.
            while (instream.read(buf).also { count = it } != -1) {
                baos.write(buf, 0, count)
            }
            result = baos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            instream?.close()
        }
        return result
    }

    @JvmStatic
    fun readAssetText(context: Context, name: String): String? {
        val body = readAssetBytes(context, name)
        // The bytes are always decoded as UTF-8, and a null from the byte reader passes through as
        // null.
        return if (body == null) null else String(body, StandardCharsets.UTF_8)
    }

    @JvmStatic
    fun saveBitmap(img: Bitmap, file: File): Boolean {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // The result is JPEG at quality 80, whatever the file's extension. The return value is
            // compress's own success flag.
            return img.compress(Bitmap.CompressFormat.JPEG, 80, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            StreamUtils.closeQuietly(fos)
        }
        return false
    }

    @JvmStatic
    fun delete(file: File, callback: Callback<File>?): Boolean {
        // The callback runs before the existence check, so it fires even for paths that are
        // already gone.
        callback?.call(file)
        if (!file.exists()) {
            return true
        }
        if (file.isFile) {
            return file.delete()
        }
        if (file.isDirectory) { // 目录
            val children = file.listFiles()
            if (children != null && children.size >= 0) {
                for (i in children.indices) {
                    // Child results are ignored. A child that fails to delete leaves the directory
                    // non-empty, and then the final delete below returns false.
                    delete(children[i], callback)
                }
            }
        }
        return file.delete()
    }

    @JvmStatic
    fun delete(file: File, cancel: CancelCheck, callback: Callback<File>): Boolean {
        // Cancellation is checked before each entry is reported or touched, so a cancel stops the
        // walk at the next file visited.
        if (cancel.isCancelled()) {
            return false
        }
        callback.call(file)
        if (!file.exists()) {
            return true
        }
        if (file.isFile) {
            return file.delete()
        }
        if (file.isDirectory) { // 目录
            val children = file.listFiles()
            if (children != null && children.size >= 0) {
                for (i in children.indices) {
                    delete(children[i], cancel, callback)
                }
            }
        }
        // Checked again after the children, so a cancel during the recursion leaves the directory
        // itself in place and returns false.
        return if (cancel.isCancelled()) {
            false
        } else file.delete()
    }
}
