/*
 * Robolectric tests run the photo path end to end. A drawn photo is opened on the confirm screen,
 * cut out and recoloured in the editor, then saved with a chosen quality and DPI into the test
 * album. It is also recorded in the database and shown on the specification screen. Other tests
 * cover an editor that is recreated, ColorView's fill, the free-use quota with reward ads, and the
 * home tools that read and rewrite a JPEG's DPI. Most tests pass each started intent to the next
 * Robolectric-built activity through started(), and they wait on background work with waitFor,
 * which idles the main looper between polls.
 */
package com.brivaza.idphoto

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.common.DailyFreeManager
import app.common.PrefKeys
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.db.DbDatabase
import com.brivaza.idphoto.ui.activities.ConfirmActivity
import com.brivaza.idphoto.ui.activities.DpiActivity
import com.brivaza.idphoto.ui.activities.EditActivity
import com.brivaza.idphoto.ui.activities.HomeActivity
import com.brivaza.idphoto.ui.activities.SaveActivity
import com.brivaza.idphoto.ui.activities.SpecificationActivity
import com.brivaza.idphoto.views.ColorView
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.luck.picture.lib.PictureSelectorActivity
import config.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** J5 (make a photo: confirm, edit, save, record) and J12 (DPI tool, specification). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTest {
    /**
     * Runs after every test so that values posted to static LiveData are delivered before the
     * looper resets.
     */
    @After
    fun drain() = TestApp.drain()

    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The saved image is asserted to come out 295 wide and 413 high, and the record and the
     * specification screen repeat those numbers. These two numbers here are therefore the target
     * height and width, in that order.
     */
    private val size = SizeBean(null, 413, 295, title = "一寸")
    /**
     * The figure's colour in photo(), checked again in the saved output to show that the person
     * survives the cut-out.
     */
    private val person = 0xFF203040.toInt()
    private val blue = 0xFF00BFF3.toInt() // the second preset background colour

    @Before
    fun setUp() {
        // Registers Album under the MediaStore authority. The save screen's album copy and the
        // home test's gallery photo therefore land in Album's cache files.
        Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
        // what the splash stores from the server's common_config before it resets the daily count
        PrefsHelper.putInt(app, PrefKeys.dailyCount, 3)
        // The number of uses a reward ad watched to the end grants. The quota test expects the
        // start label to show this count after the reward.
        PrefsHelper.putInt(app, PrefKeys.rewardCount, 1)
        // Runs after both values are stored, so the reset picks them up.
        DailyFreeManager.resetDaily()
    }

    @Test
    fun plainBackgroundPhotoBecomesTheSizeWithTheChosenColourAndIsSavedAndRecorded() {
        // Adds one use so that the tap below opens the editor rather than the promotion dialog.
        // The quota test shows that a count of 0 starts nothing.
        DailyFreeManager.addFreeCount(1)
        val confirm = openConfirm()
        // tap() sleeps first, so the click is not dropped as a repeat. started() then asserts that
        // the editor was launched.
        tap(confirm.findViewById(R.id.U1))
        val edit = Robolectric.buildActivity(EditActivity::class.java, started(confirm, EditActivity::class.java)).setup().get()
        // The cut-out is made off the main thread, so the test polls until the editor's image view
        // has a drawable.
        waitFor("the cut-out") { edit.findViewById<android.widget.ImageView>(R.id.iv_activity_edit).drawable != null }
        // The editor must leave the light-status-bar flag cleared, so the status bar icons are not
        // drawn dark.
        assertEquals(0, edit.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        val swatches = edit.findViewById<RecyclerView>(R.id.rv_fragment_background)
        // Position 1 is the second swatch, matching the preset colour in blue. The test waits
        // until that row is bound before clicking it.
        waitFor("the colours") { swatches.findViewHolderForAdapterPosition(1) != null }
        swatches.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        edit.findViewById<View>(R.id.iv_save_activity_edit).performClick()
        // Saving runs in the background. The SaveActivity intent is the signal that the output
        // file has been written.
        waitFor("the saved photo") { shadowOf(edit).peekNextStartedActivity() != null }
        val saveIntent = started(edit, SaveActivity::class.java)
        val out = BitmapFactory.decodeFile(saveIntent.getStringExtra("path"))
        assertEquals(295, out.width)
        assertEquals(413, out.height)
        // (10,10) and (285,200) lie in the background on both sides of the figure. (147,300) lies
        // at the horizontal middle, low down, where the figure stands. For example, an actual
        // colour of r 10, g 180, b 240 against blue's r 0, g 191, b 243 differs by 10 + 11 + 3 =
        // 24 and passes.
        assertColour(blue, out.getPixel(10, 10))
        assertColour(blue, out.getPixel(285, 200))
        assertColour(person, out.getPixel(147, 300))

        // Save: quality and DPI from the dialog, the album copy, the record, then the specification
        val save = Robolectric.buildActivity(SaveActivity::class.java, saveIntent).setup().get()
        // Opens the output-parameter dialog. idle() lets its fragment transaction commit, so it
        // can be found by the tag "image_quality".
        save.findViewById<View>(R.id.k2).performClick()
        idle()
        val dialog = (save.supportFragmentManager.findFragmentByTag("image_quality") as DialogFragment).requireView()
        // Quality 90 and DPI 350 are the user's choices. The 350 is asserted again on the
        // specification screen, which proves that the DPI travels with the saved image.
        dialog.findViewById<SeekBar>(R.id.sb_dialog_output_params_quality).progress = 90
        dialog.findViewById<EditText>(R.id.et_dialog_output_params_dpi).setText("350")
        dialog.findViewById<View>(R.id.tv_dialog_output_params_confirm).performClick()
        waitFor("the album copy") { shadowOf(save).peekNextStartedActivity() != null }
        val specIntent = started(save, SpecificationActivity::class.java)
        // The "path" extra is now the album copy's content URI, served by Album, rather than a
        // file path.
        val albumUri = specIntent.getStringExtra("path")!!
        assertTrue(albumUri.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
        val dao = DbDatabase.getDatabase(app).getRecordDao()
        // The DAO is queried on a separate thread through onIo, and the record is written
        // asynchronously, so the test polls until the row for this URI appears.
        waitFor("the record") { onIo { dao.getAllRecords() }.any { it.localPath == albumUri } }
        val record = onIo { dao.getAllRecords() }.first { it.localPath == albumUri }
        // The record keeps width 295 before height 413, plus the size's title.
        assertEquals(listOf(295, 413, "一寸"), listOf(record.width, record.height, record.title))

        val spec = Robolectric.buildActivity(SpecificationActivity::class.java, specIntent).setup().get()
        assertEquals("350", spec.findViewById<TextView>(R.id.n2).text.toString())
        // The specification screen shows width first, as "width * height".
        assertEquals("295 * 413", spec.findViewById<TextView>(R.id.q2).text.toString())
    }

    @Test
    fun rotatedEditorShowsTheCutOutItsViewModelKept() {
        // The same extras as openConfirm, but the editor is started directly without the confirm
        // screen.
        val intent = Intent(app, EditActivity::class.java).putExtra("clipPath", photo()).putExtra("size", size).putExtra("type", 0)
        // The controller is kept, so recreate() can replace the activity. shown() calls
        // editing.get() each time and so always reads the current instance.
        val editing = Robolectric.buildActivity(EditActivity::class.java, intent).setup()
        fun shown() = (editing.get().findViewById<ImageView>(R.id.iv_activity_edit).drawable as BitmapDrawable?)?.bitmap
        waitFor("the cut-out") { shown() != null }
        // The first bitmap is kept only for an identity check after recreation.
        val kept = shown()
        // a save first: the screen's generator holds the cut-out too
        editing.get().findViewById<View>(R.id.iv_save_activity_edit).performClick()
        waitFor("the saved photo") { shadowOf(editing.get()).peekNextStartedActivity() != null }
        // whether what the new screen shows once resumed, before it has cut the photo out again, is recycled
        var recycledOnResume: Boolean? = null
        // The callback records, right after the new instance resumes, whether its image view holds
        // a recycled bitmap. The value stays null if no activity resumes, and shown()?.isRecycled
        // gives null if nothing is displayed yet.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostResumed(a: Activity) { recycledOnResume = shown()?.isRecycled }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        // recreate() destroys the old instance and creates, starts and resumes a new one
        // synchronously, so the callback has run by the next line.
        editing.recreate()
        // Comparing with false fails on both true and null. The resumed screen must already
        // display a bitmap, and that bitmap must still be usable.
        assertEquals(false, recycledOnResume)
        // the new screen cuts the photo out once more
        waitFor("the new cut-out") { shown() !== kept }
        assertFalse(shown()!!.isRecycled)
    }

    @Test
    fun colourViewFillsWithItsBackgroundColour() {
        // Built in code with no attributes. measure and layout give it a 40x40 size before draw(),
        // because an unlaid-out view draws nothing.
        val view = ColorView(app, null)
        view.setBackgroundColor(blue)
        view.setBorderColor(person)
        view.cornerRadius = 10
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 40, 40)
        val out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // The centre pixel is 10 px from every edge, clear of the 10 px rounded corners and the
        // border, so it must be the fill colour.
        assertColour(blue, out.getPixel(20, 20))
    }

    @Test
    fun freeQuotaRunsOutThenBlocksUntilARewardIsEarned() {
        (app as BaseApplication).initSdks()
        // Ads must be enabled, otherwise the promotion dialog's reward ad path below has nothing
        // to show.
        AdConfig.onNetworkReady()
        assertTrue(AdConfig.isAdEnabled())
        // The starting quota comes from the cached bean filled by setUp's reset, so it reflects
        // the daily count stored there.
        val free = DailyFreeManager.getCachedBean().count
        assertTrue(free > 0)
        // Each round opens a fresh confirm screen, checks that its start label shows the uses
        // left, spends one, and waits for the count to drop by one. For example, with 3 free uses
        // the labels read 3, then 2, then 1.
        for (left in free downTo 1) {
            val confirm = openConfirm()
            waitFor("the count") { confirm.findViewById<TextView>(R.id.U1).text == "开始制作($left)" }
            tap(confirm.findViewById(R.id.U1))
            started(confirm, EditActivity::class.java)
            waitFor("the use to be spent") { DailyFreeManager.getCachedBean().count == left - 1 }
        }
        // The quota is now 0: tapping starts nothing and brings up the promotion dialog tagged
        // "dialog_thumbup" instead.
        val confirm = openConfirm()
        tap(confirm.findViewById(R.id.U1))
        assertNull(shadowOf(confirm).nextStartedActivity)
        // the reward ad closed before the end gives nothing, one watched to the end gives rewardCount uses
        for (earned in listOf(false, true)) {
            // In the second round this is the dialog reopened by the tap at the end of the first
            // round.
            val promotion = confirm.supportFragmentManager.findFragmentByTag("dialog_thumbup") as DialogFragment
            // A test switch on the ad class decides whether closing the ad counts as watched. It
            // is reset in finally, so a failure cannot leak it into later tests.
            TTRewardVideoAd.testRewardEarned = earned
            try {
                promotion.requireView().findViewById<View>(R.id.cl_dialog_promotion_receive).performClick()
                // The ad appears as a dialog. The wait ends once a showing dialog contains the
                // close label, and the last such dialog is the one that is closed.
                waitFor("the reward ad") { ShadowDialog.getShownDialogs().any { it.isShowing && find(it.window!!.decorView, "关闭") != null } }
                find(ShadowDialog.getShownDialogs().last { it.isShowing && find(it.window!!.decorView, "关闭") != null }.window!!.decorView, "关闭")!!.performClick()
                idle()
            } finally {
                TTRewardVideoAd.testRewardEarned = false
            }
            // Once the ad is earned, the label shows rewardCount uses (1 from setUp). Once it is
            // not earned, the count stays 0 and the next tap again opens the promotion dialog.
            if (earned) waitFor("the reward") { confirm.findViewById<TextView>(R.id.U1).text == "开始制作(${DailyFreeManager.rewardCount})" }
            else assertEquals(0, DailyFreeManager.getCachedBean().count)
            tap(confirm.findViewById(R.id.U1))
            if (!earned) assertNull(shadowOf(confirm).nextStartedActivity)
        }
        // Only the tap after the earned reward may start the editor; started() fails if anything
        // else was launched.
        started(confirm, EditActivity::class.java)
    }

    @Test
    fun homeToolsShowAGalleryPhotosSpecificationAndRewriteItsDpi() {
        // Home and the picker fetch from the server, so it must be running and set as the app's
        // address first.
        TestApp.serve()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // a 500 x 700 photo of 72 dpi (its JFIF density) in the album
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(500, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        byteArrayOf(1, 0, 72, 0, 72).copyInto(jpeg, 13)
        // Album gives the first insert id 1 and maps it to a cache file. The write below goes to
        // that file through openFile.
        val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
        app.contentResolver.openOutputStream(photo)!!.use { it.write(jpeg) }
        // Clicking a home tool opens the picture selector. The result for the selector's own
        // activity-for-result is faked with the album URI, and the selector then passes the photo
        // back to Home, which starts cls.
        fun pickFrom(entry: Int, cls: Class<*>): Intent {
            home.findViewById<View>(entry).performClick()
            val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
            return started(home, cls)
        }
        val spec = Robolectric.buildActivity(SpecificationActivity::class.java, pickFrom(R.id.ll_fragment_home_specification, SpecificationActivity::class.java)).setup().get()
        // The size is the pixel size of the bitmap, and the DPI comes from the JFIF density
        // written above.
        assertEquals(listOf("500 * 700", "72"), listOf(spec.findViewById<TextView>(R.id.q2).text.toString(), spec.findViewById<TextView>(R.id.n2).text.toString()))

        val dpi = Robolectric.buildActivity(DpiActivity::class.java, pickFrom(R.id.ll_fragment_home_dpi, DpiActivity::class.java)).setup().get()
        // The DPI is read in the background. The text carries a trailing space, and the comparison
        // includes that space.
        waitFor("the DPI read") { dpi.findViewById<TextView>(R.id.tv_dpi).text.toString() == "72 " }
        dpi.findViewById<EditText>(R.id.et_dpi).setText("96")
        dpi.findViewById<View>(R.id.tv_generate).performClick()
        waitFor("the new image") { shadowOf(dpi).peekNextStartedActivity() != null }
        val written = Robolectric.buildActivity(SpecificationActivity::class.java, started(dpi, SpecificationActivity::class.java)).setup().get()
        // The rewritten image reports the new DPI while its pixel size stays 500 * 700.
        assertEquals("96", written.findViewById<TextView>(R.id.n2).text.toString())
        assertEquals("500 * 700", written.findViewById<TextView>(R.id.q2).text.toString())
    }

    /** A 300x420 photo: a dark figure standing on the bottom edge of a plain light background. */
    private fun photo(): String {
        val bmp = Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(0xFFE8E8E8.toInt())
        // The figure spans x 90 to 210, centred on 150 of 300, and y 100 down to the bottom edge
        // at 420, so the editor's cut-out has a clear subject.
        Canvas(bmp).drawRect(90f, 100f, 210f, 420f, Paint().apply { color = person })
        // Every call overwrites the same cache file.
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    private fun openConfirm(): ConfirmActivity {
        val intent = Intent(app, ConfirmActivity::class.java).putExtra("clipPath", photo()).putExtra("size", size).putExtra("type", 0)
        // idle() lets the screen's posted setup run, such as the first update of the start label.
        return Robolectric.buildActivity(ConfirmActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Taps as a user does: ClickUtils ignores a second tap within 500 ms of wall-clock time. */
    private fun tap(view: View) {
        // 550 ms of real time clears the 500 ms window. The sleep happens before the click, so two
        // taps in a row are never within the window.
        Thread.sleep(550)
        view.performClick()
        idle()
    }

    /**
     * Pops the next started intent, so each intent is checked once. A missing intent fails the
     * assertion, because its class name is null.
     */
    private fun started(from: android.app.Activity, cls: Class<*>): Intent {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return next
    }

    /**
     * Advances the paused main looper's clock by 100 ms, running any posts delayed up to that
     * point as well as the pending ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Each poll idles the looper before checking, so results posted from background threads get
     * delivered.
     */
    private fun waitFor(what: String, done: () -> Boolean) = TestApp.waitUntil(what) { idle(); done() }

    private fun <T> onIo(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    /**
     * A depth-first search in child order. It returns the first TextView, or subclass such as
     * Button, whose text equals text, or null.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Ignores alpha and allows a summed red, green and blue difference below 40, which absorbs
     * JPEG and scaling error.
     */
    private fun assertColour(expected: Int, actual: Int) {
        val d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual)) +
            Math.abs(Color.blue(expected) - Color.blue(actual))
        assertTrue("expected %08x, got %08x".format(expected, actual), d < 40)
    }
}
