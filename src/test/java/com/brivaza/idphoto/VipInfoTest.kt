/*
 * Robolectric tests cover the membership and info screens against the test server. logIn signs in
 * through the SMS-code API calls and stores the user in UserManager. The order tests then go from
 * a VIP plan to OrderActivity and the Alipay web screen, where payPage feeds the payment URL to
 * the WebView client, and the results are checked against the order status the server holds. Other
 * tests redeem coupons, switch teen mode with its password, including a night-time restriction set
 * up by moving the time zone, and open each info screen from the Mine tab. started() finds each
 * launched screen by polling the application's started intents, and tearDown flushes the looper
 * and clears the forced payment result.
 */
package com.brivaza.idphoto

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import api.ApiService
import app.common.PrefKeys
import app.image.PrefsHelper
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.dialogs.TeenPswDialog
import com.brivaza.idphoto.ui.activities.*
import com.brivaza.idphoto.ui.fragments.home.MineFragment
import com.brivaza.idphoto.utils.TeenUtils
import com.brivaza.idphoto.viewModel.UserManager
import com.event.translate_ja.open.wx.WxHelper
import data.VipApi
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import payment.H5PayInterceptor
import stubserver.StubServer
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone

/** J10 (VIP, orders, Alipay stand-in, coupons) and J11 (info screens, settings, teen mode). */
@RunWith(RobolectricTestRunner::class)
class VipInfoTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new Retrofit client that reads the server address set by
     * serve().
     */
    private val api get() = RetrofitUtils.createRetrofit().create(ApiService::class.java)

    /** Logs a user in by SMS code through the server and stores the login as LoginViewModel does. */
    private fun logIn(phone: String) {
        TestApp.serve()
        // Requests a code so the server issues one, then reads back the code the server last
        // issued for this phone to log in.
        runBlocking { api.sendVerifyCode(phone, 2) }
        val resp = runBlocking { api.loginByCode(phone, StubServer.lastSmsCode(phone)) }
        UserManager.setUserInfo(resp.data!!.toUserInfo())
        // Delivers the user info posted to UserManager before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next started activity of [cls] (started from an activity or the application), built and set up. */
    private fun <T : Activity> started(cls: Class<T>): T {
        var next: Intent? = null
        TestApp.waitUntil(cls.simpleName) {
            // Pops intents one by one. An intent for another class is dropped, and polling goes on
            // until one for cls arrives or time runs out.
            next = shadowOf(app).nextStartedActivity ?: return@waitUntil false
            next!!.component?.className == cls.name
        }
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /**
     * performClick returns true only when a click listener ran, so this also asserts that the view
     * is wired.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    private fun firstRow(list: RecyclerView): View {
        TestApp.waitUntil("rows") { (list.adapter?.itemCount ?: 0) > 0 }
        // The list is not attached to a window. Measuring and laying it out to a screen-sized box
        // makes it bind its first row, so the view holder exists.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun orderWithAlipay(order: OrderActivity): AlipayWebActivity {
        // Clicks two controls in order, each asserted to have a listener, and expects the Alipay
        // web screen next.
        click(order, R.id.H0)
        click(order, R.id.f2)
        return started(AlipayWebActivity::class.java)
    }

    /** The Alipay page hands a payment URL to the WebView, as the H5 page would. */
    private fun payPage(pay: AlipayWebActivity) {
        val web = pay.findViewById<WebView>(R.id.web_view)
        // Calls the screen's WebView client directly with the URL from its intent, then idles so
        // the handling posted to the main thread runs.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, pay.intent.getStringExtra("KEY_URL")!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** UserManager's LiveData is static: a value posted but not delivered before the looper resets would stick. */
    @After
    fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle()
        // Clears the forced payment result, so the next test gets the unforced answer.
        H5PayInterceptor.setResultCodeForTest(null)
    }

    @Test
    fun orderIsCreatedAndStaysUnpaidInResultAndList() {
        logIn("13800008401")
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        firstRow(vip.findViewById(R.id.c1)).performClick()
        val order = started(OrderActivity::class.java)
        val pay = orderWithAlipay(order)
        // the SDK reports paid, but the server holds the order unpaid: the result follows the server
        H5PayInterceptor.setResultCodeForTest("9000")
        payPage(pay)
        assertTrue(pay.isFinishing)
        val result = started(OrderResultActivity::class.java)
        // The order id travels as a string extra and is compared with the records list below.
        val orderId = result.intent.getStringExtra("orderId")!!.toLong()
        // The status text must settle on the server's unpaid answer despite the forced result
        // code, and the user must stay non-VIP.
        TestApp.waitUntil("the order status") { result.findViewById<TextView>(R.id.u3).text == "点击刷新" }
        assertFalse(UserManager.isVip())

        val records = Robolectric.buildActivity(OrderRecordActivity::class.java).setup().get()
        val row = firstRow(records.findViewById(R.id.a1))
        // The newest order is the first row, showing this order id and the unpaid status. Tapping
        // it opens the detail screen, which says the same.
        assertEquals("$orderId", row.findViewById<TextView>(R.id.tv_order_id).text)
        assertEquals("未支付", row.findViewById<TextView>(R.id.tv_order_status).text)
        row.performClick()
        assertEquals("订单未支付", started(OrderDetailActivity::class.java).findViewById<TextView>(R.id.t3).text)

        // once the server has it paid, a tap on the result refreshes it and the user becomes VIP
        StubServer.markOrderPaid(orderId)
        result.findViewById<View>(R.id.l).performClick()
        // Advances the looper's clock 1.6 s, so delayed work posted by the tap runs before the
        // polls below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        TestApp.waitUntil("paid") { result.findViewById<TextView>(R.id.u3).text == "订单支付成功" }
        TestApp.waitUntil("VIP") { UserManager.isVip() }
    }

    @Test
    fun unpaidAnswerLeavesUserWithoutVip() {
        logIn("13800008402")
        WxHelper.regToWx() // as initSdks does after the agreement
        // The first plan is fetched straight from the API and passed as the "data" extra, skipping
        // the VIP screen.
        val plan = runBlocking { VipApi().getVipList() }.data!![0]
        val order = Robolectric.buildActivity(OrderActivity::class.java,
            Intent(app, OrderActivity::class.java).putExtra("data", plan)).setup().get()
        // WeChat (preselected) can't pay without the WeChat app
        click(order, R.id.f2)
        TestApp.waitUntil("the WeChat refusal") { ShadowToast.getTextOfLatestToast() == "没有安装微信客户端" }
        // No result code is forced here, so the pay page reports a cancel. No result screen
        // starts, and a successful refresh still shows no VIP.
        val pay = orderWithAlipay(order)
        payPage(pay)
        assertTrue(pay.isFinishing)
        TestApp.waitUntil("the cancel message") { ShadowToast.getTextOfLatestToast() == "已取消" }
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        assertTrue(runBlocking { UserManager.refresh() })
        assertFalse(UserManager.isVip())
    }

    @Test
    fun couponKnownToServerIsRedeemedAndUnknownRefused() {
        logIn("13800008403")
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        click(vip, R.id.t2)
        val coupons = started(CouponsActivity::class.java)
        val code = coupons.findViewById<EditText>(R.id.m)
        // With the field empty, the toast is checked at once, because no request is made.
        click(coupons, R.id.X1)
        assertEquals("请输入抵扣劵", ShadowToast.getTextOfLatestToast())
        code.setText("NOPE-8403")
        click(coupons, R.id.X1)
        TestApp.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "兑换码无效" }
        assertFalse(UserManager.isVip())
        // The code becomes valid only once the server knows it, so the same screen flow then
        // grants VIP.
        StubServer.addCoupon("VIP-8403", 1)
        code.setText("VIP-8403")
        click(coupons, R.id.X1)
        TestApp.waitUntil("VIP") { UserManager.isVip() }
        // The VipActivity built at the start is still alive and must switch to its member panel.
        TestApp.waitUntil("the VIP panel") { vip.findViewById<View>(R.id.p1).visibility == View.VISIBLE }
    }

    @Test
    fun teenModeSwitchesOnlyWithItsPassword() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val switch = setting.findViewById<Switch>(R.id.sw_setting_teen_mode)
        // Each entry toggles the switch, which opens the password dialog tagged "updateTeenModel",
        // then types psw and confirms.
        fun enter(psw: String) {
            switch.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = setting.supportFragmentManager.findFragmentByTag("updateTeenModel") as TeenPswDialog
            dialog.requireView().findViewById<EditText>(R.id.et_psw).setText(psw)
            dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // two shows before the first has been added give one dialog
        TestApp.serve()
        val day = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Both calls run before the looper idles, so the first fragment is not yet added when the
        // second call is made. Exactly one fragment with the tag must result.
        repeat(2) { TeenUtils.showTeenModelDialog(day.get()) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, day.get().supportFragmentManager.fragments.count { it.tag == "teen_model_dialog" })
        // This Home is destroyed, so the night-time Home below is the only one that shows a
        // dialog.
        day.destroy()
        // The first entry switches teen mode on with 1234, which the later entries reuse.
        enter("1234")
        assertTrue(TeenUtils.isTeenMode() && switch.isChecked)
        // at night (23:00 in the zone set here) Home shows the restriction, with its two buttons only
        TestApp.serve()
        val zone = TimeZone.getDefault()
        // The offset moves local time to 23:00. For example, at 10:00 UTC, (47 - 10) % 24 = 13, so
        // GMT+13 gives 10 + 13 = 23. The old zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (47 - Instant.now().atZone(ZoneOffset.UTC).hour) % 24))
        try {
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val restriction = (home.supportFragmentManager.findFragmentByTag("teen_model_dialog") as DialogFragment).requireView()
            val buttons = listOf(R.id.buttonLeft, R.id.buttonMiddle, R.id.buttonRight).map { restriction.findViewById<TextView>(it) }
            // Of the three buttons, only the visible ones are kept, in left, middle, right order,
            // and exactly two must remain.
            assertEquals(listOf("退出APP", "前往关闭"), buttons.filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
        } finally {
            TimeZone.setDefault(zone)
        }
        // A wrong password shows the error toast and leaves both the mode and the switch on. The
        // right password turns both off.
        enter("9999")
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(TeenUtils.isTeenMode() && switch.isChecked)
        enter("1234")
        assertFalse(TeenUtils.isTeenMode() || switch.isChecked)
    }

    @Test
    fun infoScreensOpenFromTheirEntries() {
        TestApp.serve()
        // The stored address must appear in the customer service screen's text.
        PrefsHelper.putString(app, PrefKeys.companyEmail, "help@service.example")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.vp_activity_home.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        // Page 3 is the Mine tab. single() fails unless exactly one MineFragment is attached.
        val mine = home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
        fun open(entry: Int, cls: Class<out Activity>) = mine.findViewById<View>(entry).performClick().let { started(cls) }
        fun title(a: Activity) = a.findViewById<TextView>(R.id.y2).text.toString()
        fun page(a: Activity, id: Int): String {
            // Protocol pages are loaded as data into the WebView. The wait ends once some content
            // has been loaded.
            TestApp.waitUntil("the page") { shadowOf(a.findViewById<WebView>(id)).lastLoadDataWithBaseURL != null }
            return shadowOf(a.findViewById<WebView>(id)).lastLoadDataWithBaseURL.data
        }

        val about = open(R.id.rl_fragment_mine_about, AboutActivity::class.java)
        assertEquals("关于我们", title(about))
        assertTrue(about.findViewById<TextView>(R.id.S1).text.startsWith("版本号:"))
        // Each of the three rows on the about screen opens ProtocolActivity with its own title and
        // a non-blank page.
        for ((row, name) in listOf(R.id.n1 to "用户协议", R.id.l1 to "隐私政策", R.id.m1 to "个人信息收集清单")) {
            click(about, row)
            val protocol = started(ProtocolActivity::class.java)
            assertEquals(name, title(protocol))
            assertTrue(page(protocol, R.id.wv_protocol).isNotBlank())
        }
        // a closed screen's own coroutines end with it
        val closed = Robolectric.buildActivity(ProtocolActivity::class.java).setup().destroy()
        assertFalse(closed.get().isActive)
        val service = open(R.id.rl_fragment_mine_custom_service, CustomServiceActivity::class.java)
        assertEquals("客服", title(service))
        assertTrue(service.findViewById<TextView>(R.id.C2).text.contains("help@service.example"))
        assertEquals("设置", title(open(R.id.rl_fragment_mine_setting, SettingActivity::class.java)))
        val vip = open(R.id.ll_fragment_mine_vip, VipActivity::class.java)
        assertEquals("会员中心", title(vip))
        firstRow(vip.findViewById(R.id.c1)).performClick()
        // From the order screen of the first plan, this control opens the VIP protocol page, which
        // must load content.
        click(started(OrderActivity::class.java), R.id.h2)
        assertTrue(page(started(VipProtocolActivity::class.java), R.id.V3).isNotBlank())

        // The first size from the API's first page is passed as the "extra" to the size detail
        // screen, whose control opens the help screen with three pages.
        val size = runBlocking { api.getSizeList(1, 1) }.data!!.list[0]
        val detail = Robolectric.buildActivity(SizeDetailActivity::class.java,
            Intent(app, SizeDetailActivity::class.java).putExtra("extra", size)).setup().get()
        click(detail, R.id.Z)
        val help = started(HelpActivity::class.java)
        assertEquals("拍照帮助", help.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(3, help.findViewById<ViewPager>(R.id.vp_help).adapter!!.count)
    }
}
