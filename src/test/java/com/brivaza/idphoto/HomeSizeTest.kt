/*
 * Drives the Home tab and the size screens in Robolectric activities against the server that
 * TestApp.serve starts. It checks what each screen shows and which activity it starts next,
 * reading started intents from the shadows and building the next screen only when a test needs it.
 * RecyclerViews are laid out at a fixed 1080 x 4000 so their rows exist as children, and titles()
 * reads one TextView from each row. The photo tests register JPEG bytes for a content URI with the
 * shadow content resolver and feed picker or crop results back by hand. They then decode only the
 * bounds of the file named by clipPath to check the crop; native graphics mode makes that encoding
 * and decoding real.
 */
package com.brivaza.idphoto

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import app.common.PrefKeys
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import config.AdConfig
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.ui.activities.ConfirmActivity
import com.brivaza.idphoto.ui.activities.HomeActivity
import com.brivaza.idphoto.ui.activities.SizeActivity
import com.brivaza.idphoto.ui.activities.SizeDetailActivity
import com.brivaza.idphoto.ui.fragments.home.HomeFragment
import com.brivaza.idphoto.viewModel.SizeViewModel
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_size.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/** J3 Home tab, J4 size catalogue: recommended sizes, size search, pick a photo for a size and crop it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeSizeTest {
    @After
    fun drain() = TestApp.drain()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun home(): HomeActivity {
        // The server must be running before setup(), so requests Home makes while it is created
        // can reach it.
        TestApp.serve()
        return Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
    }

    private fun RecyclerView.layoutAll(): RecyclerView {
        // Rows exist as children only after a layout pass, which a detached RecyclerView never
        // gets on its own, so it is measured and laid out here at 1080 x 4000, tall enough for the
        // rows the tests touch, up to index 16.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return this
    }

    private fun recommended(home: HomeActivity): RecyclerView {
        val rv = home.findViewById<RecyclerView>(R.id.rv_fragment_home_recommend)
        // Waits for the adapter, which is present once the recommended list has loaded.
        TestApp.waitUntil("the recommended sizes") { rv.adapter != null }
        return rv.layoutAll()
    }

    /**
     * n defaults to the number of children after a fresh layout, that is, every row that fits; a
     * smaller n reads only the first rows, as the keyword check does to leave out its "more" row.
     */
    private fun titles(rv: RecyclerView, id: Int, n: Int = rv.layoutAll().childCount) = (0 until n).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun recommendedSizesComeFromTheServerAndOpenTheirDetail() {
        // agreement accepted and network up, as after the splash: Home's feed ad shows too
        PrefsHelper.putBoolean(app, PrefKeys.instance.readProtocol, true)
        (app as BaseApplication).initSdks()
        // With the agreement flag set and the SDKs started, this lets ads load, so Home's feed-ad
        // frame gets a child view.
        AdConfig.onNetworkReady()
        val home = home()
        TestApp.waitUntil("the feed ad") { home.findViewById<FrameLayout>(R.id.frame_fragment_home_ad).childCount > 0 }
        val rv = recommended(home)
        // the first five of the server's catalogue, then the link to all sizes
        assertEquals(listOf("一寸", "二寸", "小一寸", "大一寸", "小二寸", "其他更多尺寸"), titles(rv, R.id.e3))
        // F3 is the row's pixel-size view, formatted as "width * height px".
        assertEquals("295 * 413 px", rv.getChildAt(0).findViewById<TextView>(R.id.F3).text.toString())

        // Row 1 is the second size; its detail screen is started with the SizeBean under the
        // serializable extra "extra".
        rv.getChildAt(1).performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(SizeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("二寸", (detail.getSerializableExtra("extra") as SizeBean).title)
        // Row 5, the last one, starts the full SizeActivity list instead of a detail screen.
        rv.getChildAt(5).performClick()
        assertEquals(SizeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun sizeSearchFindsHitsAndNone() {
        val home = home()
        home.findViewById<View>(R.id.ll_fragment_home_size).performClick()
        // Builds SizeActivity from the intent Home started, so it receives the same extras.
        val sizes = Robolectric.buildActivity(SizeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // 20 is the full catalogue, shown before any search.
        TestApp.waitUntil("the size list") { sizes.rv_size.adapter?.itemCount == 20 }

        sizes.et_search.setText("签证")
        // The search runs on the button click, not while typing.
        sizes.tv_search.performClick()
        assertEquals(listOf("美国签证", "日本签证", "韩国签证", "申根签证"), titles(sizes.rv_size, R.id.g3))
        sizes.et_search.setText("火星")
        sizes.tv_search.performClick()
        assertEquals(0, sizes.rv_size.adapter!!.itemCount)
        // clearing the search shows the whole list again
        sizes.et_search.setText("")
        // No click here: clearing the text alone brings the list back.
        assertEquals(20, sizes.rv_size.adapter!!.itemCount)

        // mode 2 (a keyword from the Search tab): the hits, then the "more" row
        val byKeyword = Robolectric.buildActivity(SizeActivity::class.java,
            Intent(app, SizeActivity::class.java).putExtra("type", 2).putExtra("keyword", "一寸")).setup().get()
        TestApp.waitUntil("the keyword hits") { byKeyword.rv_size.adapter != null }
        // Four rows: three keyword hits plus the "more" row, which titles() leaves out by reading
        // only three.
        assertEquals(4, byKeyword.rv_size.adapter!!.itemCount)
        assertEquals(listOf("一寸", "小一寸", "大一寸"), titles(byKeyword.rv_size.layoutAll(), R.id.g3, 3))

        // a page is not served from the cache of another page
        val vm = SizeViewModel()
        // Resets result first, so the wait below can tell this page's answer from the previous
        // page's.
        fun page(n: Int): List<Int> {
            vm.result.value = null
            // Page number first, then page size; 5 is what the assertion below expects.
            vm.loadSizes(n, 5)
            TestApp.waitUntil("page $n") { vm.result.value != null }
            return vm.result.value!!.data!!.list.map { it.id }
        }
        val first = page(1)
        assertEquals(5, first.size)
        // No id from page 1 may appear on page 2; a second call answered with the cached first
        // page would fail this check.
        assertTrue(page(2).none { it in first })
    }

    @Test
    fun galleryPhotoForASizeReachesConfirmCroppedToItsRatio() {
        // Granted up front, so no permission prompt comes between the detail screen and the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = home()
        // Row 0 is the 295 x 413 px size checked in the first test.
        recommended(home).getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(SizeDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // x3 is the detail screen's button that starts the picker.
        detail.findViewById<View>(R.id.x3).performClick()

        // the picker asks the system gallery; the user picks a 1000 x 800 photo
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val request = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        val photo = Uri.parse("content://media/external/images/media/4242")
        // A real 1000 x 800 JPEG, encoded in native graphics mode so the app can decode it from
        // the content URI.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(jpeg.toByteArray()))
        // Delivering the gallery result to the picker is enough for the detail screen to start
        // ConfirmActivity with the crop; no crop screen is driven by hand here.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, Intent().setData(photo))

        val confirm = shadowOf(detail).nextStartedActivity
        assertEquals(ConfirmActivity::class.java.name, confirm.component!!.className)
        assertEquals("一寸", (confirm.getSerializableExtra("size") as SizeBean).title)
        val cut = File(confirm.getStringExtra("clipPath")!!)
        // inJustDecodeBounds reads only the width and height, without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(cut.path, bounds)
        // the largest centred 295:413 area of the photo: 571 x 800
        assertEquals(800, bounds.outHeight)
        // The width is checked by ratio: 800 * 295 / 413 is about 571.4, and 571 / 800 differs
        // from 295 / 413 by about 0.0005, well inside 0.01.
        assertTrue("ratio of ${bounds.outWidth}x${bounds.outHeight}", Math.abs(bounds.outWidth / 800f - 295f / 413f) < 0.01f)
    }

    @Test
    fun photoTakenFirstIsCroppedToTheSizeChosenAfter() {
        TestApp.serve()
        // mode 1: Home's camera took a 600 x 1000 photo (its content Uri), now the user picks 美国签证 (602 x 602 px)
        val photo = Uri.parse("content://media/external/images/media/4343")
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Unlike registerInputStream above, a supplier gives a fresh stream on every open, so each
        // read of the photo starts at its first byte.
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(jpeg.toByteArray()) }
        val sizes = Robolectric.buildActivity(SizeActivity::class.java, Intent(app, SizeActivity::class.java)
            .putExtra("type", 1).putExtra("localMedia", LocalMedia(photo.toString(), 600, 1000))).setup().get()
        TestApp.waitUntil("the size list") { sizes.rv_size.adapter?.itemCount == 20 }
        // Because the intent carried type 1 and a photo, this click starts a crop for a result
        // rather than a detail screen.
        sizes.rv_size.layoutAll().getChildAt(16).performClick()

        val crop = shadowOf(sizes).nextStartedActivityForResult
        // UCropActivity is built from the crop intent and runs to its result, which is then handed
        // back to SizeActivity unchanged.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        shadowOf(sizes).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        val confirm = shadowOf(sizes).nextStartedActivity
        assertEquals(ConfirmActivity::class.java.name, confirm.component!!.className)
        assertEquals("美国签证", (confirm.getSerializableExtra("size") as SizeBean).title)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(confirm.getStringExtra("clipPath"), bounds)
        // A 1:1 crop of a 600 x 1000 photo: the largest square is 600 x 600, and the output is not
        // scaled up to the size's 602 px.
        assertEquals(listOf(600, 600), listOf(bounds.outWidth, bounds.outHeight))
    }

    @Test
    fun customSizeChecksItsRangeThenAsksForStorageBeforeTheGallery() {
        val home = home()
        val fragment = home.supportFragmentManager.fragments.first { it is HomeFragment }
        // Idles the main looper so a pending dialog show is committed, then finds the dialog by
        // tag among HomeFragment's child fragments.
        fun dialog(tag: String): View {
            shadowOf(Looper.getMainLooper()).idle()
            return (fragment.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
        }
        home.findViewById<View>(R.id.ll_fragment_home_custom_size).performClick()
        val custom = dialog("dialog_custome")
        custom.findViewById<EditText>(R.id.editWidth).setText("20")
        custom.findViewById<EditText>(R.id.editHeight).setText("400")
        // 20 is below 25, so the confirm click only shows the range toast, and the same dialog is
        // used again next.
        custom.findViewById<View>(R.id.textPrimary).performClick()
        assertEquals("请保持规格在25~2000范围内", ShadowToast.getTextOfLatestToast())
        custom.findViewById<EditText>(R.id.editWidth).setText("300")
        // 300 x 400 lies within 25 to 2000, so this click goes on to the permission step.
        custom.findViewById<View>(R.id.textPrimary).performClick()

        // no storage permission yet: the app explains why (refuse or 获取), then the system asks
        val why = dialog("dialog_advanced_setting")
        val buttons = listOf(R.id.buttonLeft, R.id.buttonMiddle, R.id.buttonRight).map { why.findViewById<TextView>(it) }
        // Only the visible buttons count: two of the three are shown.
        assertEquals(listOf("取消", "获取"), buttons.filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
        why.findViewById<View>(R.id.buttonRight).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // The result is delivered by hand with a grant code for each permission; an IntArray of
        // zeros means PERMISSION_GRANTED for every entry.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        shadowOf(Looper.getMainLooper()).idle()

        // granted: the gallery opens, cropping to the entered 300 x 400 px
        val picker = shadowOf(home).nextStartedActivity
        assertEquals(PictureSelectorActivity::class.java.name, picker.component!!.className)
        // The entered width and height arrive as UCrop's aspect ratio extras, 300:400.
        assertEquals(300f, picker.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), 0f)
        assertEquals(400f, picker.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f), 0f)
    }
}
