/*
 * Provides stream helpers that close resources while swallowing errors and copy one stream into
 * another, with optional progress reports.
 */
package app.util

import callback.ProgressCallback
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

object StreamUtils {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // A null closeable is ignored, and close failures are printed rather than thrown, so this
        // can run inside finally blocks.
        if (closeable != null) try {
            closeable.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun copy(
        input: InputStream, output: OutputStream,
        closeInput: Boolean = true, progress: ProgressCallback? = null,
    ): Boolean {
        var len = -1
        var offset = 0
        val buf = ByteArray(8192)

        try {
            while (true) {
                len = input.read(buf)
                if (len == -1) {
                    break
                }

                output.write(buf, 0, len)
                // The offset is a running total, not a per-chunk size. For example, reads of 8192
                // and 1808 bytes report 8192 and then 10000.
                offset += len
                progress?.onProgress(offset)
            }
            // True is returned only once end of stream is reached. Any read or write exception
            // makes the method return false instead.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (closeInput) {
                closeQuietly(input)
                closeQuietly(output)
            }
        }
        return false
    }
}
