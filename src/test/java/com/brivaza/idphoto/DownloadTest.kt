/*
 * Runs an APK download end to end against an in-process HTTP server on a loopback port. Each test
 * starts DownloadManager with a TaskCallback that stores every DownloadTask update in a list, then
 * polls TestApp.waitUntil until the last entry reports an end status. The server records each
 * request's Range header in ranges, and while hold holds a latch it stops each response halfway,
 * so a test can pause mid-stream before releasing it. Notifications are read back from the shadow
 * NotificationManager under the URL's hashCode, and their content intents are replayed as
 * broadcasts. The last two tests call NotifycationUpdater's intent builders and ImagePicker's
 * gallery round trip directly.
 */
package com.brivaza.idphoto

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.autoinstall.TaskCallback
import app.download.DownloadOptions
import app.download.DownloadTask
import com.gartano.downloader.DownloadManager
import com.brivaza.image_picker.ImagePicker
import com.gartano.downloader.core.DownloadStaus
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** J14: an APK download through the fuller downloader (com.gartano) from a local server, with its notification. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @After
    fun drain() = TestApp.drain()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * 300 KiB from a fixed seed (14), so every run serves the same bytes and assertArrayEquals can
     * compare the saved file byte for byte; its size also fixes the halfway point at 153600, where
     * a held response stops.
     */
    private val body = ByteArray(300 * 1024).also { Random(14).nextBytes(it) }
    /**
     * One entry per request in arrival order, null for a request without Range; the server thread
     * appends under a lock on the list itself, and tests read it only after a download has ended.
     */
    private val ranges = mutableListOf<String?>()
    /**
     * Non-null only while a test wants responses to stall at the half; the handler reads it once
     * per request, so setting it to null affects only later requests.
     */
    private var hold: CountDownLatch? = null
    private lateinit var server: HttpServer

    /** Serves [body]; honours "Range: bytes=N-"; while [hold] is set it sends the first half, then waits for it. */
    @Before
    fun serve() {
        // Port 0 lets the system choose a free port; url() reads it back from server.address, so
        // no test hard-codes it.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val range = ex.requestHeaders.getFirst("Range")
            synchronized(ranges) { ranges.add(range) }
            // Parses the open-ended form "bytes=N-": "bytes=1000-" gives from = 1000; with no
            // header from is 0 and the whole body is sent.
            val from = range?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            // For a resume from 1000 of the 307200-byte body this reads "bytes
            // 1000-307199/307200".
            if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-${body.size - 1}/${body.size}")
            // 206 for a ranged request, 200 otherwise; the declared length is what remains after
            // the offset, 306200 bytes in the example above.
            ex.sendResponseHeaders(if (range != null) 206 else 200, (body.size - from).toLong())
            try {
                val half = hold
                if (half != null) {
                    // Sends from the offset up to the middle (153600) and flushes, so the client
                    // sees progress before the stall; held responses here always start at offset
                    // 0, because hold is cleared before the resuming request.
                    ex.responseBody.write(body, from, body.size / 2 - from); ex.responseBody.flush()
                    // Blocks this server thread until the test counts the latch down, or for at
                    // most 10 seconds, keeping the transfer open while the test taps pause.
                    half.await(10, TimeUnit.SECONDS)
                    // Sends the second half; if the client has stopped reading, the write throws,
                    // the exception is swallowed and the exchange is still closed below.
                    ex.responseBody.write(body, body.size / 2, body.size - body.size / 2)
                } else ex.responseBody.write(body, from, body.size - from)
            } catch (e: Exception) {
            }
            ex.close()
        }
        server.start()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Each test uses its own name (whole, paused, started, a, b), so each download has its own
     * URL, notification id and entry in DownloadManager.tasks.
     */
    private fun url(name: String) = "http://127.0.0.1:${server.address.port}/$name.apk"

    /**
     * The options take the test app's FileProvider authority; owner, when given, is the lifecycle
     * the callback reports. Each update is stored as a new DownloadTask built from the callback's
     * task, and the tests read status, sizes and paths from these entries.
     */
    private fun start(url: String, seen: MutableList<DownloadTask>, owner: LifecycleOwner? = null) {
        val options = DownloadOptions(url, null)
        options.fileProvider = "com.brivaza.idphoto.fileprovider"
        DownloadManager.getInstance(app).start(options, object : TaskCallback {
            override fun getLifecycleOwner(): LifecycleOwner? = owner
            override fun onUpdate(task: DownloadTask) { seen.add(DownloadTask(task)) }
        })
    }

    /**
     * Returns the whole Notification posted under url.hashCode(); callers read its text and its
     * content intent.
     */
    private fun notificationText(url: String): Notification {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(nm).getNotification(url.hashCode())
    }

    @Test
    fun downloadsToLocalFileWithProgressAndNotification() {
        val url = url("whole")
        val seen = mutableListOf<DownloadTask>()
        start(url, seen)
        // isEnd holds for success and failure alike, so the status is checked explicitly next.
        TestApp.waitUntil("download end") { seen.lastOrNull()?.status?.isEnd == true }
        val last = seen.last()
        assertEquals(DownloadStaus.DOWNLOADED, last.status)
        // The very first update must already be DOWNLOADING, so no earlier state reaches the
        // callback.
        assertEquals(DownloadStaus.DOWNLOADING, seen.first().status)
        assertEquals(body.size.toLong(), last.size.totalSize)
        assertEquals(body.size.toLong(), last.size.currentSize)
        assertArrayEquals(body, last.savePath.readBytes())
        // A finished download leaves neither its temporary data file nor its metadata file behind.
        assertFalse(last.tempPath.exists() || last.metaPath.exists())
        assertEquals("下载完成，点击安装", notificationText(url).extras.getString(Notification.EXTRA_TEXT))
        // the taps carry an explicit mutability flag (Android 12+), here and on the progress notification
        assertTrue(shadowOf(notificationText(url).contentIntent).isImmutable)
        // Exactly one request, and it had no Range header: a fresh download starts from byte 0.
        assertEquals(listOf<String?>(null), ranges)
    }

    @Test
    fun pauseFromNotificationKeepsPartAndNextStartResumes() {
        val url = url("paused")
        // Set before start so the first response stalls at the middle.
        hold = CountDownLatch(1)
        val seen = mutableListOf<DownloadTask>()
        start(url, seen)
        // Any update means the transfer is under way, so the progress notification is already
        // posted.
        TestApp.waitUntil("download running") { seen.isNotEmpty() }
        // the user taps the progress notification ("下载中，点击暂停"): NotifyBroadcast, declared in the manifest
        assertTrue(shadowOf(notificationText(url).contentIntent).isImmutable)
        val tap = shadowOf(notificationText(url).contentIntent).savedIntent
        // Sends the notification's saved intent as a broadcast, as a tap on it would.
        app.sendBroadcast(tap)
        // The != false check also passes once the task has left tasks (null), not only when
        // stopRequested is true.
        TestApp.waitUntil("pause asked") { DownloadManager.getInstance(app).tasks[url]?.stopRequested != false }
        // Releases the stalled server, so the client's pending read returns and the stop request
        // can take effect.
        hold!!.countDown()
        TestApp.waitUntil("download paused") { seen.last().status.isEnd }
        val paused = seen.last()
        assertEquals(DownloadStaus.FAIL_USER_STOP, paused.status)
        assertFalse(paused.savePath.exists())
        // A paused download keeps its temporary file and its metadata, and the next start resumes
        // from them.
        assertTrue(paused.tempPath.exists() && paused.metaPath.exists())
        assertEquals("下载已暂停", notificationText(url).extras.getString(Notification.EXTRA_TEXT))

        hold = null
        seen.clear()
        start(url, seen)
        TestApp.waitUntil("download end") { seen.lastOrNull()?.status?.isEnd == true }
        assertEquals(DownloadStaus.DOWNLOADED, seen.last().status)
        assertArrayEquals(body, seen.last().savePath.readBytes())
        // ranges[0] is the first request, without a header; ranges[1] is the resume, whose offset
        // must lie strictly inside the body, for example 153600 if everything before the pause was
        // kept.
        val resumedFrom = ranges[1]!!.removePrefix("bytes=").removeSuffix("-").toInt()
        assertTrue(resumedFrom in 1 until body.size)
    }

    /** A listener whose owner is visible but not in front (STARTED, e.g. behind a dialog) still gets the end. */
    @Test
    fun startedOwnerGetsTheEnd() {
        val url = url("started")
        // setup() followed by pause() leaves the activity STARTED but not RESUMED.
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup().pause().get()
        val seen = mutableListOf<DownloadTask>()
        start(url, seen, owner)
        // Waits until the task leaves DownloadManager.tasks rather than for an end status, so any
        // update sent after the end is still counted in the next assertion.
        TestApp.waitUntil("download removed") { DownloadManager.getInstance(app).tasks[url] == null }
        // Exactly one update, DOWNLOADED: this listener receives the final status and none of the
        // DOWNLOADING updates.
        assertEquals(listOf(DownloadStaus.DOWNLOADED), seen.map { it.status })
    }

    /** com.brivaza.downloader: the pause and install taps of two downloads each keep their own URL. */
    @Test
    fun twoDownloadsKeepTheirOwnNotificationIntents() {
        val a = url("a")
        val b = url("b")
        val forA = com.brivaza.downloader.callbacks.NotifycationUpdater(app, a, "com.brivaza.idphoto.fileprovider")
        val forB = com.brivaza.downloader.callbacks.NotifycationUpdater(app, b, "com.brivaza.idphoto.fileprovider")
        val pauseA = forA.createCancelIntent(a)
        val installA = forA.createInstallIntent(a, File(app.cacheDir, "a.apk"))
        // B's intents are built after A's and then dropped; they are there so that A's intents
        // would show B's URL if the two downloads shared a PendingIntent.
        forB.createCancelIntent(b)
        forB.createInstallIntent(b, File(app.cacheDir, "b.apk"))
        assertEquals(a, shadowOf(pauseA).savedIntent.getStringExtra("DOWNLOAD_URL"))
        assertEquals(a, shadowOf(installA).savedIntent.getStringExtra("DOWNLOAD_URL"))
    }

    /** com.brivaza.image_picker: a gallery pick (no crop, no compression) comes back to the caller, and the headless fragment goes. */
    @Test
    fun imagePickerReturnsGalleryPick() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: Uri? = null
        ImagePicker.selectImage(activity.supportFragmentManager, ImagePicker.PickOption(ImagePicker.From.Gallery, compressEnabled = false)) { picked = it }
        // Idling the main looper runs the picker's pending fragment transaction, which starts the
        // gallery request.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val chosen = Uri.parse("content://media/external/images/media/14")
        // Delivers the result through the activity, with the chosen URI as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(chosen))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(chosen, picked)
        // Once it has delivered the pick, the picker's fragment is gone from the activity.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }
}
