/*
 * Re-encodes an image as a full-quality JPEG in an "idcard" app directory, writes a dpi value into
 * it, saves it through MediaSaver and deletes the temporary file. readImageMetadata opens a path
 * either as a content Uri or as a file and hands the stream to MetadataReader.
 */
package app.data

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import app.common.BitmapRecycler
import app.common.MediaSaver
import app.common.MetadataReader
import app.image.BitmapUtils
import app.image.IoUtils
import app.image.StorageUtils
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.utils.FileHeaderWriter
import java.io.File
import java.io.FileInputStream

class ImageCompressor {

    /**
     * Returns the result of MediaSaver.saveImage, and the temporary JPEG is deleted afterwards.
     */
    fun compressAndSave(path: String, dpi: Int): String? {
        val compressed = compressToFile(path) //压缩一次
        // The dpi value is written into the file before it is saved to media.
        FileHeaderWriter.writeValueToFile(compressed, dpi)
        val saved =
            MediaSaver.saveImage(compressed, BaseApplication.context)
        // The temporary file is deleted whatever saveImage returned, and a failed delete is
        // ignored.
        File(compressed).delete()

        return saved
    }

    fun readImageMetadata(path: String): IntArray {
        // From Android 10 the path is treated as a content Uri and opened through the
        // ContentResolver; older versions read it as a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = Uri.parse(path)
            val input =
                BaseApplication.context.contentResolver.openInputStream(uri)
            try {
                return MetadataReader.read(input)
            } finally {
                // Closing in finally runs even when MetadataReader throws.
                IoUtils.closeQuietly(input)
            }
        }
        val input = FileInputStream(path)
        try {
            return MetadataReader.read(input)
        } finally {
            IoUtils.closeQuietly(input)
        }
    }

    fun compressToFile(sourcePath: String, quality: Int = 100): String {
        val bitmap = BitmapUtils.loadBitmap(BaseApplication.context, sourcePath)
        // The name is the current time in milliseconds, so two calls in the same millisecond
        // produce the same path.
        val path = StorageUtils.getDirPath(BaseApplication.context, "idcard") + "/" +
                System.currentTimeMillis() + ".jpg"
        BitmapUtils.saveBitmap(
            BaseApplication.context,
            path,
            bitmap,
            Bitmap.CompressFormat.JPEG,
            quality,
            false,
            false
        )

        // The decoded bitmap is recycled once the JPEG has been written, because only the path is
        // returned.
        BitmapRecycler.recycle(bitmap)

        return path
    }
}
