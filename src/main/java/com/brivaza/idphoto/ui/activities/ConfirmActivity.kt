/*
 * Shows a preview of the clipped image and decides how the user may go on to EditActivity:
 * directly when ads are disabled, by spending a daily free use, or through the login and VIP
 * check. The launcher packs the clip path, size and type into the intent, and initData reads them
 * back, loads the preview with Glide, and observes the ViewModel's dailyFree and removing data
 * before asking it for the free count. When no free use is left, freeGenerate opens a
 * PromotionDialog whose three choices lead to a rewarded ad, the login and VIP check, or a rating
 * flow that adds uses back. Every route forwards the same three values to EditActivity.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels

import app.common.AppUtils
import app.common.DailyFreeManager
import app.common.ToastHelper
import config.AdConfig
import app.data.PayAuditChecker
import rewardmodel.RewardAdCallback
import rewardmodel.RewardAdRequest
import app.utils.ClickUtils

import com.brivaza.adbase.reward.RewardVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.dialogs.LoginDialog
import com.brivaza.idphoto.dialogs.PromotionDialog
import com.brivaza.idphoto.utils.CommentObserver
import com.brivaza.idphoto.viewModel.ConfirmViewModel
import com.brivaza.idphoto.viewModel.UserManager

import com.bumptech.glide.Glide

class ConfirmActivity : BaseActivty(), View.OnClickListener {

    companion object Launcher {
        /**
         * The keys "clipPath", "size" and "type" must match the ones read in initData; every
         * parameter has a default, so a caller passing only a context yields null, null and 0
         * there.
         */
        fun startActivity(context: Context, clipPath: String? = null, sizeBean: SizeBean? = null, type: Int = 0) {
            val intent = Intent(context, ConfirmActivity::class.java)
            intent.putExtra("clipPath", clipPath)
            intent.putExtra("size", sizeBean)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Filled from the launching intent in initData and passed unchanged to EditActivity on every
     * route.
     */
    var clipPath: String? = null
    var sizeBean: SizeBean? = null
    var launchType: Int = 0

    val viewModel by viewModels<ConfirmViewModel>()
    val rewardVm by viewModels<RewardVm>()

    override fun initData() {
        launchType = intent.getIntExtra("type", 0)
        clipPath = intent.getStringExtra("clipPath")
        sizeBean = intent.getSerializableExtra("size") as SizeBean?
        val ivPreview = findViewById<ImageView>(R.id.P)
        Glide.with(this).load(clipPath).into(ivPreview)
        // The count is shown only when ads are enabled and it is positive, so a count of 3 gives
        // "开始制作(3)", while a count of 0 or disabled ads gives the plain label.
        viewModel.dailyFree.observe(this) {
            if (AdConfig.isAdEnabled() && it.count > 0) {
                findViewById<TextView>(R.id.U1).text = "开始制作(${it.count})"
            } else {
                findViewById<TextView>(R.id.U1).text = "开始制作"
            }
        }
        // The loading overlay stays up for as long as removing is true.
        viewModel.removing.observe(this) {
            if (it) showLoading()
            else hideLoading()
        }
        // Starts the load whose result reaches the dailyFree observer above and sets the label.
        viewModel.getFreeCount()
        if (PayAuditChecker.isAuditedChannel(this)) {
            findViewById<TextView>(R.id.V1).visibility = View.GONE
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "确认图像"
        findViewById<TextView>(R.id.U1).setOnClickListener(this)
        findViewById<TextView>(R.id.V1).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.U1 -> {
                freeGenerate()
            }
            R.id.V1 -> {
                checkLoginAndStart()
            }
        }
    }

    fun freeGenerate() {
        // Repeated fast clicks are dropped, so one tap cannot spend two uses or open two screens.
        if (ClickUtils.isFastClick()) return
        // With ads disabled, no free count is read or spent.
        if (!AdConfig.isAdEnabled()) {
            EditActivity.Launcher.startActivity(activity, clipPath, sizeBean, launchType)
            finish()
            return
        }
        // A value that has not loaded yet is null and counts as 0, so the user gets the promotion
        // dialog rather than a free pass.
        val dailyFreeBean = viewModel.dailyFree.value
        if ((dailyFreeBean?.count ?: 0) > 0) {
            // One use is spent before leaving, and finish() removes this screen so that Back does
            // not return to it.
            viewModel.removeFreeCount()
            EditActivity.Launcher.startActivity(activity, clipPath, sizeBean, launchType)
            finish()
            return
        }
        // No free uses left: offer the ways to earn more
        val dialog = PromotionDialog()
        dialog.setOnReceiveClick {
            getFreeTime()
        }
        dialog.setOnWatchAdClick {
            checkLoginAndStart()
        }
        // The CommentObserver is added as an observer of this activity's lifecycle; a result that
        // is too short only shows a failure toast, while success adds
        // DailyFreeManager.thumbupCount uses.
        dialog.setOnRateClick {
            CommentObserver().apply {
                setCallback(object : CommentObserver.Callback {
                    override fun onTooShort() {
                        ToastHelper.showToast("好评失败")
                    }

                    override fun success() {
                        viewModel.addFreeCount(DailyFreeManager.thumbupCount)
                        ToastHelper.showToast("制作次数已更新")
                    }

                })
                lifecycle.addObserver(this)
                initialize(baseContext)
            }
        }
        dialog.show(supportFragmentManager, "dialog_thumbup")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm
    }

    fun getFreeTime() {
        rewardVm.load(this@ConfirmActivity, RewardAdRequest("YOUR_REWARD_AD_ID"))
            .withCallback(this@ConfirmActivity, RewardAdCallback(this@ConfirmActivity))
            .onResult(this@ConfirmActivity) {
                // Uses are added only when the ad result is true; a false result changes nothing
                // and shows no message.
                if (it) {
                    val dailyFreeManager = DailyFreeManager
                    ToastHelper.showToast("您已获得${dailyFreeManager.rewardCount}次免费制作次数")
                    viewModel.addFreeCount(dailyFreeManager.rewardCount)
                }
            }
    }

    /**
     * The checks run in order: a user who is not logged in gets the LoginDialog and stops there,
     * and a logged-in user without VIP is sent to VipActivity. This route spends no free use and
     * leaves this activity open.
     */
    fun checkLoginAndStart() {
        if (!UserManager.isLogin()) {
            AppUtils.showToast(activity, "请先登录")
            LoginDialog().show(supportFragmentManager, "login")
            return
        }
        if (!UserManager.isVip()) {
            AppUtils.showToast(activity, "请开通会员")
            startActivity(Intent(activity, VipActivity::class.java))
            return
        }
        EditActivity.Launcher.startActivity(activity, clipPath, sizeBean, launchType)
    }

}
