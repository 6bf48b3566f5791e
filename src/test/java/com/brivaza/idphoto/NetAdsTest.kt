/*
 * Exercises the app's network layer and ads through its view models and API classes against the
 * server that TestApp.serve starts, opening screens only where an ad or an activity needs one. An
 * SMS code is read back from StubServer after VerifyCodeVm requests it, and registration and login
 * go through the view models, whose LiveData the tests poll with TestApp.waitUntil.
 * startLikeSplash repeats the splash's setup steps in order, so ads and config behave as they do
 * after launch. Ad pages are found among Robolectric's shown dialogs by a label text anywhere in
 * their view tree.
 */
package com.brivaza.idphoto

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.DailyFreeManager
import app.common.PrefKeys
import app.data.OrderApi
import app.image.PrefsHelper
import com.brivaza.adder.viewModel.SplashViewModel
import com.brivaza.idphoto.ad.SplashAdManager
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.RegisterRequestBean
import com.brivaza.idphoto.ui.activities.ConfirmActivity
import com.brivaza.idphoto.ui.activities.HomeActivity
import com.brivaza.idphoto.viewModel.LoginViewModel
import com.brivaza.idphoto.viewModel.OrderStatusViewModel
import com.brivaza.idphoto.viewModel.RegisterViewModel
import com.brivaza.idphoto.viewModel.UserManager
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.event.translate_ja.vms.VerifyCodeVm
import config.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** Issue 3: the server through the app's repositories and view models; J13: ads through the Pangle stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetAdsTest {
    @After
    fun drain() = TestApp.drain()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun smsCode(phone: String, type: VerifyCodeVm.VerifyType): String {
        // The view model does not return the code; StubServer keeps the last one per phone, so the
        // test waits until it appears there.
        VerifyCodeVm().getVerifyCode(phone, type)
        TestApp.waitUntil("the SMS code") { StubServer.lastSmsCode(phone) != null }
        return StubServer.lastSmsCode(phone)
    }

    private fun loginBySms(phone: String): LoginViewModel {
        val login = LoginViewModel()
        login.loginByVerifyCode(phone, smsCode(phone, VerifyCodeVm.VerifyType.LOGIN))
        // Any value, true or false, ends the wait; callers check which one it was.
        TestApp.waitUntil("the code login") { login.loginSuccess.value != null }
        return login
    }

    /** The stand-in's full-screen ad page showing [label], if one is up. */
    private fun adScreen(label: String): Dialog? = ShadowDialog.getShownDialogs().firstOrNull { d ->
        fun has(v: View): Boolean = (v as? TextView)?.text?.toString() == label ||
            (v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) })
        // Only dialogs still showing count; has() searches the decor view's tree, depth first, for
        // a TextView with exactly this text.
        d.isShowing && has(d.window!!.decorView)
    }

    /** What the splash does before Home: agreement accepted, SDKs started, network checked, config fetched. */
    private fun startLikeSplash() {
        PrefsHelper.putBoolean(app, PrefKeys.instance.readProtocol, true)
        (app as BaseApplication).initSdks()
        AdConfig.onNetworkReady()
        val splash = SplashViewModel()
        splash.getConfig()
        TestApp.waitUntil("the config") { splash.configReady.value != null }
        // The wait ends on any value, so the config must also have come back true.
        assertEquals(true, splash.configReady.value)
    }

    @Test
    fun loginWithWrongThenRightPassword() {
        TestApp.serve()
        val phone = "13800007101"
        val register = RegisterViewModel()
        register.register(RegisterRequestBean(smsCode(phone, VerifyCodeVm.VerifyType.REGISTER), "tnet", "secret1", phone))
        TestApp.waitUntil("the registration") { register.registerSuccess.value == true }
        val login = LoginViewModel()
        login.loginByPassword(phone, "secret2")
        // A wrong password must set loginSuccess to false and leave the user logged out.
        TestApp.waitUntil("the refusal") { login.loginSuccess.value == false }
        assertFalse(UserManager.isLogin())
        login.loginByPassword(phone, "secret1")
        TestApp.waitUntil("the login") { login.loginSuccess.value == true }
        assertTrue(UserManager.isLogin())
        assertEquals(phone, UserManager.userInfoLd.value!!.phone)
    }

    @Test
    fun smsCodeLogin() {
        TestApp.serve()
        val phone = "13800007102"
        assertEquals(true, loginBySms(phone).loginSuccess.value)
        assertTrue(UserManager.isLogin())
        assertEquals(phone, UserManager.userInfoLd.value!!.phone)
    }

    /** An order stays unpaid; once the session is gone the server answers 403 and the app drops its login. */
    @Test
    fun orderStaysUnpaidAndA403ClearsTheLogin() {
        TestApp.serve()
        loginBySms("13800007103")
        // Calls the API directly on the IO dispatcher and blocks the test until the server
        // answers; the test requires ret "0".
        val order = runBlocking(Dispatchers.IO) { OrderApi().createOrder("1", "1") }
        assertEquals("0", order.ret)
        val orderId = order.data!!.order.id.toString()
        val vm = OrderStatusViewModel()
        vm.checkOrderStatus(orderId)
        // Advances the main looper's clock by 1.5 s so any delayed step of the status check can
        // run, then waits for the answer on the test thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        TestApp.waitUntil("the order status") { vm.statusLiveData.value != null }
        val status = vm.statusLiveData.value!!
        assertTrue(status.isSuccess())
        // A new order is not paid, and payEnd() is false too.
        assertFalse(status.data!!.isPaied)
        assertFalse(status.data!!.payEnd())

        com.brivaza.adder.net.RetrofitUtils.evictCache()
        // Clearing the value lets the wait below tell the new answer from the old one.
        vm.statusLiveData.value = null
        vm.checkOrderStatus(orderId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        TestApp.waitUntil("the refused status") { vm.statusLiveData.value != null }
        assertFalse(vm.statusLiveData.value!!.isSuccess())
        // The failed check must also leave UserManager logged out.
        assertFalse(UserManager.isLogin())
    }

    /** The config fetch turns on the strategy by which Home opens with an interstitial. */
    @Test
    fun configFetchTurnsOnHomeInterstitial() {
        TestApp.serve()
        // update(null) leaves the strategy off, as the second half of this test shows, so only the
        // config fetch can turn it on.
        SplashAdManager.getInstance().update(null)
        startLikeSplash()
        assertTrue(SplashAdManager.getInstance().shouldShowSplashAd())
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        TestApp.waitUntil("the interstitial") { adScreen("广告") != null }
        SplashAdManager.getInstance().update(null)
        // Forgets the first Home's dialogs, so adScreen sees only those of the second Home.
        ShadowDialog.reset()
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // An idle instead of a wait: the check is that nothing has appeared once pending
        // main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(adScreen("广告"))
    }

    /** ConfirmActivity's reward ad: closed unwatched it grants nothing; watched it adds the free uses. */
    @Test
    fun rewardAdGrantsOnlyWhenEarned() {
        TestApp.serve()
        startLikeSplash()
        val confirm = Robolectric.buildActivity(ConfirmActivity::class.java, Intent(app, ConfirmActivity::class.java)).setup().get()
        TestApp.waitUntil("the free count") { confirm.viewModel.dailyFree.value != null }
        val before = confirm.viewModel.dailyFree.value!!.count
        try {
            for (earned in listOf(false, true)) {
                // testRewardEarned is a static switch on TTRewardVideoAd; the finally block sets
                // it back to false for other tests.
                TTRewardVideoAd.testRewardEarned = earned
                confirm.getFreeTime()
                TestApp.waitUntil("the reward video") { adScreen("激励视频广告") != null }
                // Dismissing the page is the close; whether a reward follows depends only on the
                // switch set above.
                adScreen("激励视频广告")!!.dismiss()
                if (earned) {
                    // Watched: the count rises by exactly DailyFreeManager.rewardCount; for
                    // example, 3 before with a rewardCount of 2 must reach 5.
                    TestApp.waitUntil("the reward") { confirm.viewModel.dailyFree.value!!.count == before + DailyFreeManager.rewardCount }
                } else {
                    shadowOf(Looper.getMainLooper()).idle()
                    // The pause between two idles gives any background reward work time to post
                    // back, so a wrongly granted reward would show up before the count is
                    // compared.
                    Thread.sleep(300)
                    shadowOf(Looper.getMainLooper()).idle()
                    assertEquals(before, confirm.viewModel.dailyFree.value!!.count)
                }
            }
        } finally {
            TTRewardVideoAd.testRewardEarned = false
        }
    }
}
