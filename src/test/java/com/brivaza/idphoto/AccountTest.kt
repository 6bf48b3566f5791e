/*
 * Robolectric tests that drive the account screens against StubServer. They cover registration,
 * password and SMS-code login, a simulated WeChat login followed by phone binding, the Mine tab's
 * entries, logout, and a 403 that clears a stale login. setUp starts the stub server, sets the
 * protocol flag, initialises the SDKs and evicts the Retrofit cache before every test. The tests
 * that register or bind a phone each use a different phone number, so server-side accounts never
 * collide.
 */
package com.brivaza.idphoto

import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.common.PrefKeys
import app.data.UserApi
import app.image.PrefsHelper
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.UserInfo
import com.brivaza.idphoto.dialogs.LoginDialog
import com.brivaza.idphoto.ui.activities.AboutActivity
import com.brivaza.idphoto.ui.activities.BindPhoneActivity
import com.brivaza.idphoto.ui.activities.CustomServiceActivity
import com.brivaza.idphoto.ui.activities.HomeActivity
import com.brivaza.idphoto.ui.activities.LoginActivity
import com.brivaza.idphoto.ui.activities.LogoutActivity
import com.brivaza.idphoto.ui.activities.RegisterActivity
import com.brivaza.idphoto.ui.activities.SettingActivity
import com.brivaza.idphoto.ui.activities.UserInfoActivity
import com.brivaza.idphoto.ui.activities.VipActivity
import com.brivaza.idphoto.ui.fragments.home.MineFragment
import com.brivaza.idphoto.viewModel.BindPhoneViewModel
import com.brivaza.idphoto.viewModel.LoadState
import com.brivaza.idphoto.viewModel.UserManager
import com.brivaza.idphoto.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J8, J9: the Mine tab and the account (phones 1380000420x). */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    fun drain() = TestApp.drain()

    /**
     * A getter, so each use fetches the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApp.serve()
        PrefsHelper.putBoolean(app, PrefKeys.instance.readProtocol, true)
        (app as BaseApplication).initSdks()
        // The cache is evicted here so a test can't start with a session cookie left from an
        // earlier test.
        RetrofitUtils.evictCache() // the session cookie jar outlives a test
    }

    /**
     * If the id is absent from the activity, setText throws and the test fails there.
     */
    private fun type(a: android.app.Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun click(a: android.app.Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Asks for a code through VerifyCodeVm's control and returns the one the server logged. */
    private fun requestCode(container: View, phone: String): String {
        // The click sends the code request through the container's own handler, the same way a
        // user would.
        container.performClick()
        // The server's log is read only after the label shows the countdown.
        TestApp.waitUntil("the code countdown") { container.findViewById<TextView>(R.id.verify_code_text).text.endsWith(" S") }
        return StubServer.lastSmsCode(phone)
    }

    private fun openMine(): Pair<HomeActivity, MineFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Index 3 of the pager is taken as the Mine tab; idling the main looper lets the fragment
        // be created before it is looked up.
        home.vp_activity_home.currentItem = 3
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // first() throws if no MineFragment is attached, so a wrong tab index fails here.
        return home to home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
    }

    private fun nickname(mine: MineFragment) = mine.requireView().findViewById<TextView>(R.id.tv_fragment_mine_nickname).text.toString()

    @Test
    fun registerThenPasswordLoginWrongThenRight() {
        val phone = "13800004201"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.Y1)
        // The register screen is built from the intent the login screen actually started, so its
        // extras are the real ones.
        val reg = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        type(reg, R.id.q, phone)
        type(reg, R.id.r, "小明")
        // requestCode runs before type, so the field receives the code the server logged for this
        // phone.
        type(reg, R.id.s, requestCode(reg.findViewById(R.id.G), phone))
        type(reg, R.id.t, "secret42")
        type(reg, R.id.u, "secret42")
        click(reg, R.id.i2)
        // Registration counts as done once the register screen finishes itself.
        TestApp.waitUntil("registration") { reg.isFinishing }

        // The same login activity instance is reused; it stayed alive under the register screen.
        type(login, R.id.o, phone)
        // The password differs by one character from the registered "secret42", so the server must
        // refuse it.
        type(login, R.id.p, "secret43")
        click(login, R.id.Z1)
        TestApp.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        // Both checks matter: the screen stays open and no user is stored.
        assertFalse(login.isFinishing || UserManager.isLogin())
        type(login, R.id.p, "secret42")
        click(login, R.id.Z1)
        TestApp.waitUntil("the login") { login.isFinishing }
        assertTrue(UserManager.isLogin())
        // The nickname entered at registration must come back in the logged-in user's info.
        assertEquals("小明", UserManager.userInfoLd.value!!.nickname)
    }

    @Test
    fun smsCodeLoginWithTheLoggedCode() {
        val phone = "13800004202"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.a2) // to code mode
        type(login, R.id.o, phone)
        click(login, R.id.Z1)
        // This is asserted right after the click, with no wait, so the rule is checked on the
        // device before any request.
        assertEquals("验证码不符合规则", ShadowToast.getTextOfLatestToast())
        type(login, R.id.n, requestCode(login.findViewById(R.id.G), phone))
        click(login, R.id.Z1)
        TestApp.waitUntil("the login") { login.isFinishing }
        // The code login stores a user whose phone is the one the code was sent to.
        assertEquals(phone, UserManager.userInfoLd.value!!.phone)
    }

    /** What WeChat sends back to the app after the user's consent: the SDK's own message format. */
    private fun wechatAnswer(authCode: String): Intent {
        // The ContextWrapper poses as the WeChat package and keeps the intent instead of starting
        // it, so the SDK builds exactly the message WeChat would send.
        var sent: Intent? = null
        val wechat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
            override fun startActivity(intent: Intent) { sent = intent }
        }
        val extras = Bundle()
        SendAuth.Resp().apply { code = authCode; errCode = 0 }.toBundle(extras)
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(wechat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            content = "auth"
            // The existing note explains launchMode 0; as a result, the intent passes through the
            // overridden startActivity and is captured in sent.
            launchMode = 0 // a plain startActivity, not the default PendingIntent
            bundle = extras
        })
        // If send never called startActivity, sent is null and the test fails here.
        return sent!!
    }

    @Test
    fun wechatAnswerLogsInFromMineThenBindPhone() {
        val phone = "13800004203"
        val (home, mine) = openMine()
        assertEquals("游客，点击登录", nickname(mine))
        mine.requireView().findViewById<View>(R.id.rl_fragment_mine_userinfo).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = mine.childFragmentManager.findFragmentByTag("login") as LoginDialog
        dialog.requireView().findViewById<View>(R.id.btn_login_wx).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Under Robolectric the WeChat app is absent, so the button only shows this toast; the
        // login then arrives through the simulated answer.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        // The stub server must know the code before WXEntryActivity forwards it, or the login
        // request has nothing to match.
        StubServer.addWechatCode("wx-4203", "openid-4203")
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswer("wx-4203")).setup().get()
        // The entry activity finishes during setup, after handing the answer on.
        assertTrue(entry.isFinishing)
        TestApp.waitUntil("the WeChat login") { UserManager.isLogin() && nickname(mine) == "微信用户" }
        // The login dialog is removed once the login succeeds.
        assertFalse(dialog.isAdded)

        // a WeChat user has no phone: user info offers to bind one
        mine.requireView().findViewById<View>(R.id.rl_fragment_mine_userinfo).performClick()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.V0).visibility)
        click(info, R.id.V0)
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        type(bind, R.id.et_phone, phone)
        type(bind, R.id.et_code, requestCode(bind.findViewById(R.id.fm_verify_code_container), phone))
        type(bind, R.id.et_password, "secret44")
        type(bind, R.id.et_password_ensure, "secret44")
        click(bind, R.id.tv_submit)
        TestApp.waitUntil("the binding") { bind.isFinishing }
        // The same user-info instance is polled, so this proves it refreshes after the binding
        // without being rebuilt.
        TestApp.waitUntil("user info to show the phone") { info.findViewById<TextView>(R.id.L3).text.toString() == phone }
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.L3).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.V0).visibility)
        // the loading shown for the request ends with it
        assertEquals(LoadState.IDEL, ViewModelProvider(bind).get(BindPhoneViewModel::class.java).state.value)
        // a guest at Mine asks the server for no user (no "403" toast)
        assertFalse(ShadowToast.showedToast("状态码 403"))
    }

    @Test
    fun mineEntriesOpenTheirScreens() {
        val (home, mine) = openMine()
        val screens = mapOf(
            R.id.rl_fragment_mine_about to AboutActivity::class.java,
            R.id.rl_fragment_mine_custom_service to CustomServiceActivity::class.java,
            R.id.rl_fragment_mine_logout to LogoutActivity::class.java,
            R.id.ll_fragment_mine_vip to VipActivity::class.java,
            R.id.rl_fragment_mine_setting to SettingActivity::class.java
        )
        // nextStartedActivity removes each intent as it is read, so every check sees only the
        // start caused by its own click.
        for ((id, screen) in screens) {
            mine.requireView().findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        mine.requireView().findViewById<View>(R.id.rl_fragment_mine_share_app).performClick()
        // Sharing goes through a chooser intent rather than naming a target screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
        // a guest's orders ask for a login first
        mine.requireView().findViewById<View>(R.id.rl_fragment_mine_order).performClick()
        // DialogFragment.show commits its transaction asynchronously, so the looper is idled
        // before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(mine.childFragmentManager.findFragmentByTag("login") is LoginDialog)
    }

    @Test
    fun logoutReturnsMineToLoggedOut() {
        StubServer.addWechatCode("wx-4204", "openid-4204")
        // The login goes straight through UserApi, skipping the screens; data!! fails the test if
        // the server answers with no data.
        UserManager.setUserInfo(runBlocking { UserApi().loginByWx("wx-4204") }.data!!.toUserInfo())
        val (home, mine) = openMine()
        TestApp.waitUntil("Mine to show the user") { nickname(mine) == "微信用户" }
        mine.requireView().findViewById<View>(R.id.rl_fragment_mine_userinfo).performClick()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        click(info, R.id.I3)
        // Logout counts as done when user info finishes itself; Mine must then fall back to the
        // guest label.
        TestApp.waitUntil("the logout") { info.isFinishing }
        TestApp.waitUntil("Mine to show the guest") { nickname(mine) == "游客，点击登录" }
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun expiredSessionAnswered403ClearsTheLoginAtMine() {
        // logged in as far as the app knows, but the server holds no session for it
        UserManager.setUserInfo(UserInfo(nickname = "旧用户", id = 99))
        val (_, mine) = openMine()
        // The stored user id is unknown to the stub server, so opening Mine brings a 403, which
        // must show this toast and clear the login.
        TestApp.waitUntil("the 403 toast") { ShadowToast.getTextOfLatestToast() == "状态码 403" }
        TestApp.waitUntil("Mine to show the guest") { nickname(mine) == "游客，点击登录" }
        assertFalse(UserManager.isLogin())
    }
}
