/*
 * Connects the settings screen to shared state. TeenUtils holds the teen-mode flag, UserManager's
 * user info LiveData decides whether logout is shown, and LogoutViewModel reports a logout's
 * outcome. After a successful logout, the stored basic user info is blanked and
 * RetrofitUtils.evictCache is called before the screen closes.
 */
package com.brivaza.idphoto.ui.activities

import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.activity.viewModels

import app.common.PrefKeys
import app.common.showToast
import app.image.PrefsHelper

import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.services.CacheClearService
import com.brivaza.idphoto.utils.TeenUtils
import com.brivaza.idphoto.viewModel.LogoutViewModel
import com.brivaza.idphoto.viewModel.UserManager

/**
 * Settings: teen mode (switched only through the teen password dialog), cache clearing and
 * logout.
 */
class SettingActivity : BaseActivty() {

    private val viewModel: LogoutViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "设置"
        findViewById<Switch>(R.id.sw_setting_teen_mode).isChecked = TeenUtils.isTeenMode()
        // A click listener sees the switch after the tap has already toggled it. switchTeenMode
        // then resets it to the stored mode.
        findViewById<Switch>(R.id.sw_setting_teen_mode).setOnClickListener {
            switchTeenMode()
        }
        findViewById<RelativeLayout>(R.id.rl_setting_clear_cache).setOnClickListener {
            // The toast appears at once. The deletion runs on the service's own thread and removes
            // only files older than a day.
            CacheClearService.startCacheClear(this)
            "缓存已清除".showToast(this)
        }
        findViewById<TextView>(R.id.tv_setting_logout).setOnClickListener {
            viewModel.logout()
        }
    }

    override fun initData() {
        UserManager.getUserInfoLd().observe(this) {
            // Visibility is recomputed from isLogin on every user info change, not from the
            // emitted value.
            findViewById<TextView>(R.id.tv_setting_logout).visibility =
                if (UserManager.isLogin()) View.VISIBLE else View.GONE
        }
        viewModel.logoutResult.observe(this) {
            if (it) {
                PrefsHelper.putString(activity, PrefKeys.instance.userBasicInfo, "")
                RetrofitUtils.evictCache()
                finish()
            }
        }
    }

    /**
     * The switch shows the stored mode again after the dialog: it changes only when the password
     * was set or matched.
     */
    private fun switchTeenMode() {
        val teenMode = !TeenUtils.isTeenMode()
        // Reset at once so that, while the password dialog is open, the switch shows the stored
        // mode and not the tapped one.
        findViewById<Switch>(R.id.sw_setting_teen_mode).isChecked = TeenUtils.isTeenMode()
        TeenUtils.updateTeenModel(this, teenMode, { result ->
            if (result == null) {
                "密码错误".showToast(this)
            }
            // A null result brings the wrong-password toast. In every case, the switch then
            // follows TeenUtils.
            findViewById<Switch>(R.id.sw_setting_teen_mode).isChecked = TeenUtils.isTeenMode()
        }, {
            // The second callback also puts the switch back to the stored mode.
            findViewById<Switch>(R.id.sw_setting_teen_mode).isChecked = TeenUtils.isTeenMode()
        })
    }
}
