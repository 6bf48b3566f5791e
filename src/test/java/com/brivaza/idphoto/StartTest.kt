/*
 * Robolectric tests follow the launch path. The splash screen shows the agreement dialog;
 * accepting it stores the choice, and the test then fetches config from the test server, shows the
 * splash ad and moves on to Home. Declining closes the splash screen, and a failed config fetch
 * shows a retry dialog. launchAndAnswerAgreement is shared by the splash tests: it builds
 * SplashActivity, answers the dialog and checks the stored preference. The tests steer the app's
 * server address through the idphoto.server system property, and TestApp.waitUntil idles the main
 * looper while network work on other threads finishes.
 */
package com.brivaza.idphoto

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import agreement.AgreementDialog
import app.common.PrefKeys
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.ui.activities.DetainmentActivity
import com.brivaza.idphoto.ui.activities.HomeActivity
import com.brivaza.idphoto.ui.activities.SplashActivity
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J1, J2: the start path from the launcher to Home. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun drain() = TestApp.drain()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Phone-state permission is granted up front, so the splash screen does not stop at a
     * permission request before the agreement.
     */
    private fun launchAndAnswerAgreement(accept: Boolean): SplashActivity {
        assertTrue(app is BaseApplication)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The agreement dialog is expected to be showing right after setup, with no idling needed.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        dialog.findViewById<View>(if (accept) R.id.tv_agreement_confirm else R.id.tv_agreement_cancel).performClick()
        // The readProtocol preference must match the answer: true only when accepted.
        assertEquals(accept, PrefsHelper.getBoolean(app, PrefKeys.instance.readProtocol, false))
        return splash
    }

    @Test
    fun firstRunAcceptedReachesHomeWithFourTabs() {
        TestApp.serve()
        val splash = launchAndAnswerAgreement(true)
        // network check and config fetch against the server, then the splash ad, which closes after its countdown
        TestApp.waitUntil("the splash ad") { splash.frame_activity_splash_container.childCount > 0 }
        // Advances the looper's clock six seconds, so the splash ad's countdown expires and its
        // close handling runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        TestApp.waitUntil("Home to start") { shadowOf(splash).peekNextStartedActivity() != null }
        // Pops the intent, so it is not seen again. The splash screen must also be finishing, so
        // back from Home does not return to it.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // The tab bar and the pager must agree on four entries.
        assertEquals(4, home.tab_activity_home.tabCount)
        assertEquals(4, home.vp_activity_home.adapter!!.count)
    }

    @Test
    fun backOnHomeOpensTheExitScreenWhoseOkClosesHome() {
        TestApp.serve()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Starts on the last tab, to show that the first back press only returns to the first
        // page.
        home.vp_activity_home.currentItem = 3
        home.onBackPressed()
        assertEquals(0, home.vp_activity_home.currentItem)
        // The first back press must not launch anything.
        assertEquals(null, shadowOf(home).peekNextStartedActivity())
        home.onBackPressed()
        // The second back press opens the exit screen for a result. A RESULT_OK answer must finish
        // Home.
        val exit = shadowOf(home).nextStartedActivityForResult
        assertEquals(DetainmentActivity::class.java.name, exit.intent.component!!.className)
        shadowOf(home).receiveResult(exit.intent, Activity.RESULT_OK, null)
        assertTrue(home.isFinishing)
    }

    @Test
    fun declinedAgreementClosesTheSplash() {
        val splash = launchAndAnswerAgreement(false)
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
    }

    @Test
    fun failedConfigFetchShowsRetryDialog() {
        val server = TestApp.serve()
        // Adds a path the server has no answer for, so the config fetch fails while the server is
        // still up.
        System.setProperty("idphoto.server", server.baseUrl() + "missing/")
        try {
            val splash = launchAndAnswerAgreement(true)
            TestApp.waitUntil("the retry dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val retry = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // Checks the retry dialog by its title. The splash screen must stay open, waiting for
            // the user.
            assertEquals("数据异常", shadowOf(retry).title.toString())
            assertFalse(splash.isFinishing)
            // retry fetches again, now from the right address, and goes on
            System.setProperty("idphoto.server", server.baseUrl())
            retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Either outcome counts as going on: the ad container has content, or a next screen
            // was already started.
            TestApp.waitUntil("the splash ad after the retry") { splash.frame_activity_splash_container.childCount > 0 || shadowOf(splash).peekNextStartedActivity() != null }
        } finally {
            // Restored in finally, so later tests that do not call serve() are not left with the
            // failing address.
            System.setProperty("idphoto.server", server.baseUrl())
        }
    }
}
