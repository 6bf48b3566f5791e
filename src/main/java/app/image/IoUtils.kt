/*
 * Gives Java callers two names, close and closeQuietly, that both hand the Closeable to
 * StreamUtils.closeQuietly.
 */
package app.image

import app.util.StreamUtils
import java.io.Closeable

object IoUtils {

    @JvmStatic
    fun close(closeable: Closeable?) = StreamUtils.closeQuietly(closeable)

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) = StreamUtils.closeQuietly(closeable)
}
