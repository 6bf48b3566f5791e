package com.brivaza.idphoto

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/** Test helpers: the server from stubs/ on a free port of 127.0.0.1, and waiting for the app's background work. */
object TestApp {
    /**
     * Kept for the whole JVM, so the server starts only once across test classes.
     */
    private var server: StubServer? = null

    /** Starts the server once and points the app at it (the `idphoto.server` setting). */
    fun serve(): StubServer {
        // Port 0 lets the system pick a free port.
        val s = server ?: StubServer.start(0).also { server = it }
        // Set on every call, so a test that changed the address gets the right one back.
        System.setProperty("idphoto.server", s.baseUrl())
        return s
    }

    /**
     * UserManager's LiveData is static: a value posted but not delivered before the looper resets between tests
     * would stop every later post; test classes run this after each test.
     */
    fun drain() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (network calls run on other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        // The deadline uses wall time, not the looper clock, because the network threads run in
        // real time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle() runs only tasks already due on the main looper. Callbacks posted from other
            // threads are delivered here before done is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // The default 15000 ms timeout with 20 ms pauses gives at most about 750 rounds.
            Thread.sleep(20)
        }
    }
}

/** The album for the tests (Robolectric has no MediaStore provider): each inserted image is a file. */
class Album : ContentProvider() {
    /**
     * Kept per provider instance, in memory only.
     */
    private val files = mutableMapOf<Long, File>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids run 1, 2, 3 and so on. delete never removes an entry, so an id is never handed out
        // twice.
        val id = files.size + 1L
        // insert only reserves the path. The file exists only once something writes it through
        // openFile.
        files[id] = File(context!!.cacheDir, "album-$id.jpg")
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, p: Array<String>?, selection: String?, args: Array<String>?, sort: String?): MatrixCursor {
        val cursor = MatrixCursor(arrayOf("_id", "_data", "_display_name", "_size", "date_modified", "width", "height", "orientation"))
        // With no selection, the id comes from the URI's last segment. With a selection, rows are
        // matched by file path against args[0], which must then be given. Ids that are unknown or
        // not numbers give an empty cursor.
        val ids = if (selection == null) listOfNotNull(uri.lastPathSegment?.toLongOrNull()) else files.filterValues { it.path == args!![0] }.keys
        for (id in ids) {
            val f = files[id] ?: continue
            // Reads only the image size, without decoding the pixels.
            val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(f.path, o)
            // lastModified is in milliseconds and date_modified is in seconds, so 1700000000123 ms
            // becomes 1700000000. Orientation is always 0.
            cursor.addRow(arrayOf<Any>(id, f.path, f.name, f.length(), f.lastModified() / 1000, o.outWidth, o.outHeight, 0))
        }
        return cursor
    }

    /**
     * Throws for an id that was never inserted.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[ContentUris.parseId(uri)]!!, ParcelFileDescriptor.parseMode(mode))

    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * Nothing is changed, and 0 rows are reported.
     */
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}
