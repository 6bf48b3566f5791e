package app.common

import android.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Reads an image's resolution as [xDpi, yDpi]: from the JFIF header of a JPEG (the bytes that
 * FileHeaderWriter writes), else from its EXIF resolution; [0, 0] when the image has none.
 */
object MetadataReader {

    fun read(input: InputStream?): IntArray {
        // Reads the whole stream into memory, since both checks need the bytes.
        val bytes = input?.readBytes() ?: return intArrayOf(0, 0)
        // SOI, APP0 marker, "JFIF\0", version, then units (13) and X/Y density (14-17)
        if (bytes.size >= 18 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()
            && String(bytes, 6, 4, Charsets.US_ASCII) == "JFIF"
        ) {
            // JFIF units: 0 means aspect ratio only, 1 dots per inch, 2 dots per cm.
            val units = bytes[13].toInt()
            // Densities are big-endian 16-bit values, e.g. bytes 0x01 0x2C give 300.
            val x = ((bytes[14].toInt() and 0xFF) shl 8) or (bytes[15].toInt() and 0xFF)
            val y = ((bytes[16].toInt() and 0xFF) shl 8) or (bytes[17].toInt() and 0xFF)
            return when (units) {
                1 -> intArrayOf(x, y)
                // dots per cm
                2 -> intArrayOf(Math.round(x * 2.54f), Math.round(y * 2.54f))
                else -> intArrayOf(0, 0)
            }
        }
        return try {
            val exif = ExifInterface(ByteArrayInputStream(bytes))
            val x = exif.getAttributeDouble(ExifInterface.TAG_X_RESOLUTION, 0.0)
            val y = exif.getAttributeDouble(ExifInterface.TAG_Y_RESOLUTION, 0.0)
            // EXIF unit 2 is inches (also the default when the tag is absent), 3 is centimetres.
            val perCm = exif.getAttributeInt(ExifInterface.TAG_RESOLUTION_UNIT, 2) == 3
            val f = if (perCm) 2.54 else 1.0
            intArrayOf(Math.round(x * f).toInt(), Math.round(y * f).toInt())
        } catch (e: Exception) {
            intArrayOf(0, 0)
        }
    }
}
