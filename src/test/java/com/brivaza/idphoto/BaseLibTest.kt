/*
 * Drives the base library's screens, dialogs, adapter and progress widget under Robolectric,
 * building each from an intent or a host activity and checking what it shows, starts or reports.
 * Most tests idle the main looper after a show, click or resume, so work the screen posts has run
 * before the asserts. TestApp.waitUntil polls where the result comes later, and TestApp.serve
 * supplies the server behind the web page's URL. PageFragment is the plain page that pageHost puts
 * into FragmentContainerActivity by class name under "KEY_FRAGMENT", so the container tests
 * exercise only the container.
 */
package com.brivaza.idphoto

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.base.ui.activity.FragmentContainerActivity
import com.brivaza.base.ui.activity.FragmentContainerExtras
import com.brivaza.base.ui.activity.InstallWxApkActivity
import com.brivaza.base.ui.activity.WebViewActivity
import com.brivaza.base.databinding.EmptyBinding
import com.brivaza.base.databinding.ItemDialogSelectListBinding
import com.brivaza.base.ui.adapter.SelectedAdapter
import com.brivaza.base.ui.adapter.VBBinder
import com.brivaza.base.ui.adapter.VBHolder
import com.brivaza.base.ui.base.BaseFragment
import com.brivaza.base.ui.base.VBFragment
import com.brivaza.base.ui.dialogs.ConfirmDialog
import com.brivaza.base.ui.dialogs.InputDialog
import com.brivaza.base.ui.dialogs.ProgressDialog
import com.brivaza.base.utils.ActivityBindingInflater
import com.brivaza.base.ui.fragments.CommentFragment
import com.brivaza.base.ui.widgets.LatticeProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import selection.SelectItem

/** A plain page for the container. */
class PageFragment : VBFragment<EmptyBinding>() {
    /**
     * Nothing to set up: the tests need only a page that the container can host, restore and pop.
     */
    override fun initView() {}
}

/** J14: the base library's screens, opened from their intents, and its dialogs shown from a host. */
@RunWith(RobolectricTestRunner::class)
class BaseLibTest {
    @After
    fun drain() = TestApp.drain()

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric made for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun webViewShowsAnAssetPageAndAServerUrl() {
        // The first way in: the web action with a "url" extra pointing at a file in the app's
        // assets.
        val asset = Intent(WebViewActivity.INTENT_ACTION_WEB).setClass(app, WebViewActivity::class.java)
            .putExtra("url", "file://android_asset/protocol_0.html")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, asset).setup().get()
        val webView = web.findViewById<android.webkit.WebView>(R.id.web_view)
        // Read straight from the assets, so the check compares the exact text the screen should
        // hand to loadDataWithBaseURL.
        val page = app.assets.open("protocol_0.html").reader().readText()
        // Polled, because the page is not necessarily loaded by the time setup returns.
        TestApp.waitUntil("the asset page") { shadowOf(webView).lastLoadDataWithBaseURL?.data == page }

        val url = TestApp.serve().baseUrl() + "page.html"
        // The second way in: an inner_web deep link whose url query parameter carries the server
        // page, encoded so its own slashes and colon survive the outer URI.
        val inner = Intent(Intent.ACTION_VIEW, Uri.parse("inner_web://open?url=" + Uri.encode(url)))
            .setClass(app, WebViewActivity::class.java)
        val web2 = Robolectric.buildActivity(WebViewActivity::class.java, inner).setup().get()
        // The screen must load the decoded query parameter itself, not the deep link, so the two
        // strings must match exactly.
        assertEquals(url, shadowOf(web2.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)

        // neither way in: the screen closes
        val none = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)).setup().get()
        assertTrue(none.isFinishing)
    }

    /**
     * Opens FragmentContainerActivity hosting CommentFragment. With market set, a resolver is
     * registered for this package's market details intent, so the fragment finds a store; without
     * it, no app answers that intent. The controller is returned after resume so a test can pause
     * and resume it.
     */
    private fun openComment(market: Boolean, result: (Boolean) -> Unit): ActivityController<FragmentContainerActivity> {
        if (market) {
            val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
            shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "com.example.store"; name = "Store" }
            })
        }
        val intent = Intent(app, FragmentContainerActivity::class.java)
        // The extras carry the title, an empty argument bundle and the fragment class, and invoke
        // writes them into the intent; the cast only fits the class to the type
        // FragmentContainerExtras takes.
        @Suppress("UNCHECKED_CAST")
        FragmentContainerExtras("评价", Bundle(), CommentFragment::class.java as Class<BaseFragment>).invoke(intent)
        // Only created, not set up, so resultCallback can be set before the fragment reaches start
        // and resume.
        val controller = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).create()
        val activity = controller.get()
        // Runs the container's pending add, so the fragment can be found in fragmentContainer on
        // the next line.
        activity.supportFragmentManager.executePendingTransactions()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CommentFragment
        // The second callback argument is ignored; only whether the task counts as done is kept.
        fragment.resultCallback = { ok, _ -> result(ok) }
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The title passed in the extras must reach the container's title bar.
        assertEquals("评价", activity.findViewById<TextView>(R.id.title_text).text.toString())
        return controller
    }

    @Test
    fun containerHostsCommentFragmentThatOpensTheStoreAndReportsOnReturn() {
        val results = mutableListOf<Boolean>()
        val controller = openComment(true) { results.add(it) }
        val activity = controller.get()
        assertEquals("market://details?id=" + app.packageName, shadowOf(activity).nextStartedActivity.dataString)
        // Nothing is reported while the user is still away in the store.
        assertTrue(results.isEmpty())
        // back from the store at once: less than 15 s there, so the task is reported not done
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), results)
        // the fragment leaves through the container's back interceptor, which closes the screen
        assertTrue(activity.isFinishing)
    }

    @Test
    fun commentWithoutStoreToastsAndLeaves() {
        val results = mutableListOf<Boolean>()
        val activity = openComment(false) { results.add(it) }.get()
        shadowOf(Looper.getMainLooper()).idle()
        // With no store resolving the market intent, the fragment toasts and closes without ever
        // calling resultCallback.
        assertEquals("没有找到符合任务条件的应用商店", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertTrue(results.isEmpty())
    }

    @Test
    fun installScreenWithoutApkShowsTheErrorAndClosesOnTap() {
        // An intent with no package data, so parsing cannot start.
        val activity = Robolectric.buildActivity(InstallWxApkActivity::class.java, Intent(app, InstallWxApkActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val error = activity.findViewById<TextView>(R.id.tv_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("安装包解析失败， 点击返回", error.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.container_info).visibility)
        // The error text doubles as the close button.
        error.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun installScreenShowsTheParsedApk() {
        // The resource APK path comes from test_config.properties, which the Android Gradle plugin
        // puts on the unit-test classpath.
        val props = java.util.Properties().apply {
            load(ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties"))
        }
        val apk = java.io.File(props.getProperty("android_resource_apk"))
        // Granted first, so reading the file is not held up by a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(Intent.ACTION_VIEW).setClass(app, InstallWxApkActivity::class.java)
            .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
        val activity = Robolectric.buildActivity(InstallWxApkActivity::class.java, intent).setup().get()
        val pkg = activity.findViewById<TextView>(R.id.third_text)
        // Waits for either outcome, so a failed parse ends the wait at once and fails on the
        // assert below instead of timing out.
        TestApp.waitUntil("the apk to be parsed") { pkg.text.isNotEmpty() || activity.findViewById<View>(R.id.tv_error).visibility == View.VISIBLE }
        // The parsed package name is this app's, since the resource APK is the app's own.
        assertEquals("com.brivaza.idphoto", pkg.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun latticeProgressBlocksReachItsRightEdge() {
        // Full progress with a distinct secondary colour, so any block drawn there shows up blue
        // in the bitmap.
        val lattice = LatticeProgress(app, null).apply { progress = 100; secondaryColor = Color.BLUE }
        lattice.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY))
        lattice.layout(0, 0, 600, 20)
        val bitmap = Bitmap.createBitmap(600, 20, Bitmap.Config.ARGB_8888)
        lattice.draw(Canvas(bitmap))
        // x 595 is 5 px inside the 600 px right edge at mid height 10; at 100 % the last block
        // must cover it.
        assertEquals(Color.BLUE, bitmap.getPixel(595, 10))
    }

    @Test
    fun confirmAndInputDialogsShownFromAHost() {
        // Hosted by a container with a real fragment, so the dialogs have a live FragmentManager.
        val host = Robolectric.buildActivity(FragmentContainerActivity::class.java,
            Intent(app, FragmentContainerActivity::class.java).putExtra("KEY_FRAGMENT", CommentFragment::class.java.name)).setup().get()
        var confirmed = false
        val confirm = ConfirmDialog().rightButton("好的") { confirmed = true }
        confirm.message = "确认删除？"
        confirm.show(host.supportFragmentManager, "confirm")
        shadowOf(Looper.getMainLooper()).idle()
        val view = confirm.requireView()
        assertEquals("确认删除？", view.findViewById<TextView>(R.id.message_text).text.toString())
        // positive_text is the button set by rightButton; its click must run the callback and
        // dismiss the dialog.
        view.findViewById<TextView>(R.id.positive_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(confirmed)
        assertFalse(confirm.isAdded)

        var typed: String? = null
        val input = InputDialog().apply { title = "名称"; hint = "请输入"; onConfirm = { typed = it } }
        input.show(host.supportFragmentManager, "input")
        shadowOf(Looper.getMainLooper()).idle()
        input.requireView().findViewById<TextView>(R.id.input_text).text = "证件照"
        input.requireView().findViewById<TextView>(R.id.confirm_text).performClick()
        // No looper idle is needed: the confirm click hands over the typed text synchronously.
        assertEquals("证件照", typed)
    }

    private fun pageHost() = Robolectric.buildActivity(FragmentContainerActivity::class.java,
        Intent(app, FragmentContainerActivity::class.java).putExtra("KEY_FRAGMENT", PageFragment::class.java.name)).setup()

    @Test
    fun containerKeepsItsRestoredPageWithItsBackInterceptor() {
        // recreate destroys the activity and rebuilds it from saved state, as after a
        // configuration change.
        val controller = pageHost().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val pages = activity.supportFragmentManager.fragments.filterIsInstance<PageFragment>()
        // Exactly one page: the restored one, with no second copy added on top of it.
        assertEquals(1, pages.size)
        // Popping the only page goes through the restored back interceptor, which must finish the
        // screen.
        pages[0].popFragment()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun viewBindingsInflateTheBindingAsContent() {
        val activity = pageHost().get()
        val binding = ActivityBindingInflater(activity, EmptyBinding::class.java).invoke()
        assertTrue(binding is EmptyBinding)
        // The inflater must set the binding's root as the activity content, not just inflate it.
        assertSame(binding.root, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun selectedAdapterIgnoresATapOnARowPastAShorterList() {
        val binder = object : VBBinder<SelectItem<String>, ItemDialogSelectListBinding>() {
            override fun bind(holder: VBHolder<SelectItem<String>, ItemDialogSelectListBinding>, data: SelectItem<String>, position: Int) {
                holder.binding.textView.text = data.data
            }
        }
        // Single selection; setItemsSelected(0, …) below marks row 0 as selected.
        val adapter = SelectedAdapter(SelectedAdapter.MODE.SINGLE, true, binder)
        val tapped = mutableListOf<String>()
        adapter.clickListener = { _, _, item -> tapped.add(item.data) }
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        adapter.setItemsSelected(0, listOf("一寸", "二寸", "小一寸"))
        // Tall enough that all three rows are bound, so a holder exists for position 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 2000)
        val third = list.findViewHolderForAdapterPosition(2)!!.itemView
        // the list shrinks and the old third row is tapped before the next layout
        adapter.setItemsSelected(0, listOf("一寸"))
        third.performClick()
        // The tap must be dropped rather than index past the one-item list, and row 0 keeps its
        // selection.
        assertTrue(tapped.isEmpty())
        assertTrue(adapter.itemList[0].selected)
    }

    @Test
    fun progressDialogWithoutAMaximumCountsToHundred() {
        val host = pageHost().get()
        val horizontal = ProgressDialog().apply {
            arguments = bundleOf(ProgressDialog.KEY_STYLE to ProgressDialog.STYLE_HORIZONTAL, ProgressDialog.KEY_TITLE to "保存中")
            progress = 37
        }
        horizontal.show(host.supportFragmentManager, "horizontal")
        shadowOf(Looper.getMainLooper()).idle()
        // With no maximum given, progress 37 is read against 100 and shown with one decimal: 37 /
        // 100 × 100 = 37.0 %.
        assertEquals("37.0%", horizontal.requireView().findViewById<TextView>(R.id.cancel_text).text.toString())

        // a title only: the lattice style
        val lattice = ProgressDialog().apply { arguments = bundleOf(ProgressDialog.KEY_TITLE to "下载中"); progress = 50; this.lattice = 4 }
        lattice.show(host.supportFragmentManager, "lattice")
        shadowOf(Looper.getMainLooper()).idle()
        val view = lattice.requireView()
        assertEquals("2/4", view.findViewById<TextView>(R.id.message_text).text.toString())
        assertEquals("50.0%", view.findViewById<TextView>(R.id.cancel_text).text.toString())
    }
}
