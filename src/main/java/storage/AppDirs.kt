package storage

import android.content.Context
import java.io.File

/**
 * The app's named working directories.
 */
object AppDirs {

    /**
     * A directory of the given name in the app's cache, created if missing.
     */
    fun cacheDir(ctx: Context, name: String): File {
        return File(ctx.cacheDir, name).apply {
            if (!exists()) {
                // mkdirs also creates the cache root if that is missing.
                mkdirs()
            }
        }
    }
}
