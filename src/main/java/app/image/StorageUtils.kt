package app.image

import android.content.Context
import java.io.File

object StorageUtils {

    /**
     * The app's external files folder of that name (internal files folder when there is no
     * external storage), created if missing.
     */
    @JvmStatic
    fun getDirPath(context: Context, name: String): String {
        // getExternalFilesDir gives null when shared storage is unavailable; the internal folder
        // is used then.
        val dir = context.getExternalFilesDir(name) ?: File(context.filesDir, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }
}
