/*
 * Formats a byte count as bytes, KB, MB or GB, using powers of 1024.
 */
package app.common

import java.text.DecimalFormat

object FileSizeFormatter {

    fun formatSize(size: Int): String {
        // With "####.00", 1536 bytes gives 1536/1024 = 1.5, printed as "1.50KB". Sizes under 1024
        // skip this pattern, so 512 prints as "512bytes".
        val decimalFormat = DecimalFormat("####.00")
        return if (size < 1024) {
            size.toString() + "bytes"
        } else if (size < 1024 * 1024) {
            decimalFormat.format(size / 1024f) + "KB"
        } else if (size < 1024 * 1024 * 1024) {
            decimalFormat.format(size / 1024f / 1024f) + "MB"
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            decimalFormat.format(size / 1024f / 1024f / 1024f) + "GB"
        } else {
            "size: error"
        }
    }
}
