/*
 * Runs the clothes screen, its style fragment, the unlock screen and the image detail screen
 * against the Album provider registered for the MediaStore authority, with native graphics so
 * stickers and merged bitmaps carry real pixels. albumPhoto writes a grey photo into that provider
 * and returns its content URI, which goes to ClothesActivity as a LocalMedia in the "data" extra.
 * The tests then read pixels from the sticker view or the saved image, telling the cloth from the
 * photo by the shirt and grey colours. started takes the intent a screen launched, so the next
 * screen can be built from it.
 */
package com.brivaza.idphoto

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.LoadingDialog
import com.brivaza.idphoto.ui.activities.ClothesActivity
import com.brivaza.idphoto.ui.activities.ClothesUnlockActivity
import com.brivaza.idphoto.ui.activities.ImageDetailActivity
import com.brivaza.idphoto.ui.activities.ResultActivity
import com.brivaza.idphoto.ui.fragments.edit.ClothesFragment
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_clothes.*
import kotlinx.android.synthetic.main.activity_image_detail.*
import model.ImageStickerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sticker.ImageStickerItem
import java.io.File

/** J14: the clothes screens (clothes sticker over a photo, result) and the image detail screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone screen: the photo area is larger than the cloth
class ClothesTest {
    @After
    fun drain() = TestApp.drain()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The photo's colour; with the shirt colour it tells cloth pixels from photo pixels in the
     * merged image.
     */
    private val grey = Color.rgb(128, 128, 128)
    /**
     * Checked at the sticker's centre and at (32, 40) in the cloth bitmap, so it must match the
     * asset at those points.
     */
    private val shirt = Color.rgb(33, 66, 140) // assets/clothes_man/cloth_0.png

    @Before
    fun setUp() {
        // Registered before each test, so inserts and streams on MediaStore URIs go to Album.
        Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
    }

    /** A grey 300 x 400 photo in the album; returns its content Uri. */
    private fun albumPhoto(): String {
        // Empty values are enough: the provider only needs to make a row whose stream can be
        // written.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
        app.contentResolver.openOutputStream(uri)!!.use {
            // PNG is lossless, so every decoded pixel stays exactly grey.
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(grey) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return uri.toString()
    }

    private fun decode(uri: String) = app.contentResolver.openInputStream(Uri.parse(uri))!!.use { BitmapFactory.decodeStream(it) }

    /**
     * Takes the next started intent off the queue, checks its target class and returns it for
     * building that screen.
     */
    private fun started(from: AppCompatActivity, cls: Class<*>): Intent {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return next
    }

    @Test
    fun clothesScreenPutsTheChosenClothOverThePhotoAndSavesTheMergeForTheResultScreen() {
        val photo = albumPhoto()
        val intent = Intent(app, ClothesActivity::class.java).putExtra("data", LocalMedia(photo, 300, 400))
        // visible() attaches the window, so the photo and sticker view get real sizes for the
        // bounds checks.
        val clothes = Robolectric.buildActivity(ClothesActivity::class.java, intent).setup().visible().get()
        TestApp.waitUntil("the first cloth") { clothes.sticker_activity_clothes.bank.size == 1 }
        val first = clothes.sticker_activity_clothes.bank[0] as ImageStickerItem
        val bounds = first.bounds
        // The sticker has a size, and its centre lies inside the photo view.
        assertTrue(bounds.width() > 0 && clothes.ivPhoto.let { bounds.centerX() < it.width && bounds.centerY() < it.height })
        assertEquals(shirt, clothes.sticker_activity_clothes.mixStickerBitmap.getPixel(bounds.centerX().toInt(), bounds.centerY().toInt()))
        // the 64 px square cloth opens brought up to 200 px; its zoom handle dragged into the centre stops at the minimum scale
        assertEquals(200f to 200f, first.contentRect.width() to first.contentRect.height())
        // Down and move events with zero times and no meta state are enough for the sticker view's
        // drag handling.
        fun touch(action: Int, x: Float, y: Float) = clothes.sticker_activity_clothes.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, first.scaleRect.centerX(), first.scaleRect.centerY())
        // One pixel past the centre asks for a near-zero size, which the sticker must clamp to
        // minScale.
        touch(MotionEvent.ACTION_MOVE, bounds.centerX() + 1, bounds.centerY() + 1)
        assertEquals(first.minScale, first.scale, 0f)
        // on through the centre itself and out the other side: no angle there, the turn stays a number
        val turned = first.rotation
        // Exactly on the centre the handle vector has zero length, so no angle can be computed
        // there.
        touch(MotionEvent.ACTION_MOVE, bounds.centerX(), bounds.centerY())
        touch(MotionEvent.ACTION_MOVE, bounds.centerX() - 50, bounds.centerY() - 50)
        assertEquals(turned, first.rotation, 0f)

        // picking the other man's cloth replaces the sticker
        TestApp.waitUntil("the clothes list") { clothes.rvList.findViewHolderForAdapterPosition(1) != null }
        clothes.rvList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestApp.waitUntil("the second cloth") { clothes.sticker_activity_clothes.bank.let { it.size == 1 && it[0] !== first } }
        assertNotSame(first.imageData.bitmap, (clothes.sticker_activity_clothes.bank[0] as ImageStickerItem).imageData.bitmap)

        // back to the first cloth, then save: the photo with the cloth on it goes to the album and the result screen
        clothes.rvList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Waits until the single sticker's bitmap shows the shirt colour at (32, 40), inside the
        // 64 px cloth, so the first cloth is really back.
        TestApp.waitUntil("the first cloth again") { (clothes.sticker_activity_clothes.bank.singleOrNull() as? ImageStickerItem)?.imageData?.bitmap?.getPixel(32, 40) == shirt }
        clothes.tvSave.performClick()
        // peek leaves the intent queued, so started can still take it.
        TestApp.waitUntil("the result screen") { shadowOf(clothes).peekNextStartedActivity() != null }
        val resultIntent = started(clothes, ResultActivity::class.java)
        val saved = resultIntent.getStringExtra("path")!!
        // The merge goes into a new album entry, not over the source photo.
        assertTrue(saved != photo && saved.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
        val merged = decode(saved)
        // The merge keeps the photo's 300 × 400 size, not the sticker view's.
        assertEquals(300 to 400, merged.width to merged.height)
        val pixels = IntArray(300 * 400).also { merged.getPixels(it, 0, 300, 0, 0, 300, 400) }
        assertTrue(pixels.any { it == shirt } && pixels.any { it == grey })

        val result = Robolectric.buildActivity(ResultActivity::class.java, resultIntent).setup().visible().get()
        TestApp.waitUntil("the result image") { result.findViewById<android.widget.ImageView>(R.id.X).drawable != null }
    }

    /**
     * Opens the clothes screen for a photo URI and waits until its first cloth sticker is in
     * place.
     */
    private fun clothesScreen(photo: String) = Robolectric.buildActivity(ClothesActivity::class.java,
        Intent(app, ClothesActivity::class.java).putExtra("data", LocalMedia(photo, 300, 400))).setup().visible().get()
        .also { c -> TestApp.waitUntil("the first cloth") { c.sticker_activity_clothes.bank.size == 1 } }

    @Test
    fun savingAPhotoThatIsGoneSaysSoAndClosesTheLoading() {
        // an album entry whose file was never written
        val clothes = clothesScreen(app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!.toString())
        clothes.tvSave.performClick()
        TestApp.waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "保存失败" }
        // On failure the loading dialog must be closed as well as the toast shown.
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
        assertNull(shadowOf(clothes).nextStartedActivity)
    }

    @Test
    fun clothesFragmentPutsATappedStyleOnTheStickerViewItIsGiven() {
        val host = clothesScreen(albumPhoto())
        val first = host.sticker_activity_clothes.bank[0]
        // The sticker view is handed over before the fragment is added, so its style taps have a
        // target once its view exists.
        val fragment = ClothesFragment().apply { setStickerView(host.sticker_activity_clothes) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val styles = fragment.requireView().findViewById<RecyclerView>(R.id.rv_secondary_style)
        TestApp.waitUntil("the styles") { styles.findViewHolderForAdapterPosition(0) != null }
        styles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestApp.waitUntil("the tapped cloth") { host.sticker_activity_clothes.bank.let { it.size == 1 && it[0] !== first } }
    }

    @Test
    fun unlockScreenOpensAndImageDetailShowsTheSizeAndFileOfAnAlbumImage() {
        val unlock = Robolectric.buildActivity(ClothesUnlockActivity::class.java, Intent(app, ClothesUnlockActivity::class.java)).setup().get()
        // The unlock screen has set a single content view.
        assertEquals(1, unlock.findViewById<android.view.ViewGroup>(android.R.id.content).childCount)

        val photo = albumPhoto()
        // The static helper starts the detail screen from unlock; started then takes that intent.
        ImageDetailActivity.startActivity(unlock, photo)
        val detail = Robolectric.buildActivity(ImageDetailActivity::class.java, started(unlock, ImageDetailActivity::class.java)).setup().visible().get()
        assertEquals("详情", detail.tv_title.text.toString())
        assertEquals("尺寸：300 * 400", detail.tv_image_size.text.toString())
        // The expected address is the file album-1.jpg in the cache directory, which this test
        // expects Album to give the first photo.
        assertEquals("地址：" + File(app.cacheDir, "album-1.jpg").path, detail.tv_image_address.text.toString())
        TestApp.waitUntil("the image") { detail.iv_image_detail.drawable != null }

        // an album item that is gone: the screen opens without a size
        val gone = Robolectric.buildActivity(ImageDetailActivity::class.java, Intent(app, ImageDetailActivity::class.java).putExtra("path", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99).toString())).setup().get()
        // With nothing to read, the size line stays empty and the screen still opens.
        assertEquals("", gone.tv_image_size.text.toString())
    }
}
