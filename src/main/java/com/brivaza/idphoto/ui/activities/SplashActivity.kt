/*
 * Runs the startup sequence before the home screen: privacy agreement, network checks, remote
 * config, an optional splash ad, and then HomeActivity or a plain close. checkAgreementState
 * starts the chain. Accepting the agreement saves the readProtocol flag and initializes the SDKs
 * before checkNetState runs. checkNetState calls checkNetwork in lifecycleScope and, on success,
 * requests config from SplashViewModel. The configReady result either shows a retry dialog or
 * continues to routeAfterPrivacy. When splash ads are enabled, a phone-state permission request
 * may come before the ad, and a true value from the ad view model's resultLive calls
 * startMainActivity.
 */
package com.brivaza.idphoto.ui.activities

import agreement.AgreementDialog
import ads.AdRequest
import android.app.AlertDialog
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.brivaza.adbase.splash.CSJSplashVm
import com.brivaza.adder.viewModel.SplashViewModel
import com.brivaza.base.utils.openSystemSettings
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.dialogs.ConfirmDialog
import com.brivaza.idphoto.utils.Time
import app.common.AppUtils2
import app.common.PrefKeys
import app.common.SplashAdStore
import config.AdConfig
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.launch
import network.NetworkUtils
import com.permissionx.guolindev.PermissionX as Permissions
import app.image.PrefsHelper

class SplashActivity : BaseActivty() {

    companion object {
        /**
         * Intent extra read in initData; passing false makes the activity finish without opening
         * HomeActivity.
         */
        val START_MAIN_KEY = "key_start_main"
        /**
         * Shared through the companion and overwritten on every initData call.
         */
        var startMainEnabled = true
    }

    private val splashViewModel: SplashViewModel by viewModels()
    private val csjSplashVm: CSJSplashVm by viewModels()

    override fun initView() {
        tv_version.text = AppUtils2.getVersionText(baseContext)
    }

    override fun isLightStatusBar() = true

    override fun initData() {
        startMainEnabled = intent.getBooleanExtra(START_MAIN_KEY, true)
        // A false value shows the retry dialog; a true value tells SplashAdStore the config is
        // loaded and moves on to routing.
        splashViewModel.configReady.observe(this) { data ->
            if (!data) {
                //数据获取异常
                showDataErrorDialog()
                return@observe
            }
            SplashAdStore.getInstance().onConfigLoaded()
            routeAfterPrivacy()
        }
        checkAgreementState()
        csjSplashVm.resultLive.observe(this) {
            if (it) {
                startMainActivity()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_splash

    /**
     * The empty override ignores back presses, so only the flow's own finish calls can close the
     * splash.
     */
    override fun onBackPressed() {
    }

    private fun routeAfterPrivacy() {
        if (AdConfig.isSplashEnabled()) {
            checkPermissionTimeout()
        } else {
            startMainActivity()
        }
    }

    private fun startMainActivity() {
        if (startMainEnabled) {
            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
        }
        // finish runs whether or not HomeActivity was started, so when startMainEnabled is false
        // the splash just closes.
        finish()
    }

    /**
     * The dialog can't be cancelled, so one of its buttons must be chosen; "获取" calls fetchConfig
     * again, which posts a new configReady value to the same observer.
     */
    private fun showDataErrorDialog() {
        val dialog = AlertDialog.Builder(this).setTitle("数据异常")
            .setMessage("数据获取异常将影响您的使用，请重新获取配置后再试！")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .setPositiveButton("获取") { dialog,
                                        _ ->
                dialog.dismiss()
                fetchConfig()
            }.setCancelable(false).create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // The ad view model's ready value is true while the activity is started and reset to false
        // in onStop.
        csjSplashVm.setReadyValue(true)
    }

    override fun onStop() {
        super.onStop()
        csjSplashVm.setReadyValue(false)
    }

    private fun checkPermissionTimeout() {
        // Once the permission has been requested, later launches go straight to the ad.
        val requested = PrefsHelper.getBoolean(this, PrefKeys.instance.splashPermissionRequest, false)
        if (requested) {
            loadSplashAd()
            return
        }
        val enterTime = AppUtils2.readEnterTime(this)
        val now = System.currentTimeMillis()
        // Elapsed time is compared with 1,800,000 ms. An enter time 45 minutes ago (2,700,000 ms)
        // triggers the permission request; one 10 minutes ago skips straight to the ad.
        val overThirtyMinutes = (now - enterTime) > (30 * 60 * 1000)
        if (overThirtyMinutes) {
            requestPhonePermission()
        } else {
            loadSplashAd()
        }
    }

    private fun requestPhonePermission() {
        // The flag is saved before the request, so the prompt appears at most once even if the
        // user denies it. The callback ignores the result and loads the ad in every case.
        PrefsHelper.putBoolean(this, PrefKeys.instance.splashPermissionRequest, true)
        Permissions.init(this)
            .permissions("android.permission.READ_PHONE_STATE")
            .request { _, _, _ ->
                loadSplashAd()
            }
    }

    private fun loadSplashAd() {
        csjSplashVm.setReady(true)
        csjSplashVm.requestSplash(
            this,
            AdRequest(
                "YOUR_SPLASH_CODE_ID",
                frame_activity_splash_container,
                null, null
            )
        )
    }

    private fun showAgreementDialog() {
        val dialog = AgreementDialog(activity)
        dialog.setListener(object : AgreementDialog.Listener {
            override fun cancel() {
                finish()
            }

            override fun confirm() {
                PrefsHelper.putBoolean(
                    activity,
                    PrefKeys.instance.readProtocol, true
                )
                // SDK setup happens here only after consent; later launches with the flag already
                // set skip this call.
                BaseApplication.getInstance().initSdks()
                checkNetState()
            }
        })
        dialog.show()
    }

    private fun checkAgreementState() {
        val flag = PrefsHelper.getBoolean(
            activity,
            PrefKeys.instance.readProtocol, false
        )
        if (flag) {
            checkNetState()
        } else {
            showAgreementDialog()
        }
    }

    private suspend fun checkNetwork(): Boolean {
        // With no connection, a dialog is shown and false is returned; "重试" calls checkNetState,
        // which starts a new check.
        if (!NetworkUtils.isConnected(baseContext)) {
            ConfirmDialog().apply {
                getOption().setCancelable(false)
                getOption().setCanceledOnTouchOutside(false)
                setTitle("网络异常")
                setMessage("当前网络未连接，请检查网络")
                setMiddleButton("重试") {
                    checkNetState()
                    false
                }
                setRightButton("退出") {
                    finish()
                    false
                }
                show(this@SplashActivity.supportFragmentManager, "net_dialog")
            }

            return false
        }

        // A connection exists but Time.forceSync failed, so this dialog also offers system
        // settings.
        val forceSync = Time.forceSync()
        if (!forceSync) {
            ConfirmDialog().apply {
                getOption().setCancelable(false)
                getOption().setCanceledOnTouchOutside(false)
                setTitle("网络不可用")
                setMessage("当前网络已连接，但是无法访问网络。 请检查网络是否正常 或 在联网控制里检查是否允许本APP联网。")
                setRightButton("退出") {
                    finish()
                    true
                }
                setLeftButton("设置") {
                    openSystemSettings(this.requireActivity())
                    true
                }
                setMiddleButton("重试") {
                    checkNetState()
                    false
                }
                show(this@SplashActivity.supportFragmentManager, "net_dialog")
            }
            return false
        }

        return true
    }

    private fun checkNetState() {
        lifecycleScope.launch {
            val networkOk = checkNetwork()
            // The flow stops here until a dialog button restarts it or closes the activity.
            if (!networkOk) return@launch
            fetchConfig()
            // This runs in the same coroutine right after the config request is made.
            AdConfig.onNetworkReady()
        }
    }

    private fun fetchConfig() {
        splashViewModel.getConfig()
    }

}
