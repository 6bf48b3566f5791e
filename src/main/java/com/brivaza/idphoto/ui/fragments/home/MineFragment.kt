/*
 * Builds the profile tab: on load it hides the VIP and order entries on audited channels,
 * re-renders avatar and nickname from the user LiveData, refreshes the user in a coroutine,
 * subscribes to update-check results and requests a feed ad. Every tappable row shares one click
 * handler that dispatches by view id to an activity, the login dialog, sharing or an update check.
 * Update checks are two steps: requestUpdate asks updateViewModel to check, and the observer
 * registered in observeUpdate turns the result into a toast or an UpdateDialog. loadData and
 * initView both read views, so they need the fragment's view to exist.
 */
package com.brivaza.idphoto.ui.fragments.home

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.common.AppUtils2
import app.common.PrefKeys
import app.common.showToast
import app.data.PayAuditChecker
import app.image.PrefsHelper
import app.image.ShareManager
import com.brivaza.adbase.feed.FeedVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseFragment
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.UpdateBean
import com.brivaza.idphoto.bean.UserInfo
import com.brivaza.idphoto.dialogs.LoginDialog
import com.brivaza.idphoto.ui.activities.AboutActivity
import com.brivaza.idphoto.ui.activities.CustomServiceActivity
import com.brivaza.idphoto.ui.activities.LogoutActivity
import com.brivaza.idphoto.ui.activities.OrderRecordActivity
import com.brivaza.idphoto.ui.activities.SettingActivity
import com.brivaza.idphoto.ui.activities.UserInfoActivity
import com.brivaza.idphoto.ui.activities.VipActivity
import com.brivaza.idphoto.ui.activities.refreshUser
import com.brivaza.idphoto.viewModel.UpdateViewmodel
import com.brivaza.idphoto.viewModel.UserManager
import com.luck.picture.lib.tools.ScreenUtils
import com.bumptech.glide.Glide
import feedad.AdContainerListener
import feedad.AdRequest
import density.DensityUtils
import config.AdConfig
import dialog.UpdateDialog
import kotlinx.coroutines.launch
import com.bumptech.glide.request.RequestOptions

/**
 * Implements View.OnClickListener itself so that one onClick serves all the rows registered in
 * initView.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both view models come from viewModels(), so they are scoped to this fragment instance.
     */
    val updateViewModel: UpdateViewmodel by viewModels()
    val feedVm: FeedVm by viewModels()

    override fun loadData() {
        // On an audited channel the VIP and order rows are hidden; their click listeners stay set,
        // but a GONE view cannot be tapped.
        if (PayAuditChecker.isAuditedChannel(requireContext())) {
            requireView().findViewById<LinearLayout>(R.id.ll_fragment_mine_vip).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_fragment_mine_order).visibility = View.GONE
        }
        // Every emission re-renders the header; a null value is ignored by showUserInfo, so the
        // previous avatar and name stay on screen.
        UserManager.getUserInfoLd().observe(this, { userInfo: UserInfo? ->
            showUserInfo(
                userInfo
            )
        })
        // The suspend refreshUser runs in the fragment's lifecycleScope, so it is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch { refreshUser() }
        observeUpdate()
        showAd()
    }

    override fun initView(view: View) {
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_about).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_share).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_update).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_share_app).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_setting).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_userinfo).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_fragment_mine_vip).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_order).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_custom_service).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_logout).setOnClickListener(this)
        val topLayout = view.findViewById<RelativeLayout>(R.id.rl_fragment_mine_top)
        // The header sits below the status bar plus 20dp.
        setTopMargin(topLayout, 20)
    }

    fun requestUpdate() {
        updateViewModel.checkUpdate()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The user info and order rows both require login; without it the login dialog is
            // shown under the tag "login" instead of opening the screen.
            R.id.rl_fragment_mine_userinfo -> if (!UserManager.isLogin()) {
                val dialog = LoginDialog()
                dialog.show(childFragmentManager, "login")
                return
            } else startActivity(Intent(getActivity(), UserInfoActivity::class.java))
            R.id.rl_fragment_mine_custom_service -> startActivity(Intent(getActivity(), CustomServiceActivity::class.java))
            R.id.rl_fragment_mine_logout -> startActivity(Intent(getActivity(), LogoutActivity::class.java))
            R.id.rl_fragment_mine_order -> if (!UserManager.isLogin()) {
                val dialog = LoginDialog()
                dialog.show(childFragmentManager, "login")
            } else {
                startActivity(Intent(getActivity(), OrderRecordActivity::class.java))
            }
            R.id.ll_fragment_mine_vip -> startActivity(Intent(getActivity(), VipActivity::class.java))
            R.id.rl_fragment_mine_about -> startActivity(Intent(getActivity(), AboutActivity::class.java))
            R.id.rl_fragment_mine_share -> {
                ShareManager.getInstance().share(requireActivity())
            }
            R.id.rl_fragment_mine_update -> requestUpdate()
            R.id.rl_fragment_mine_share_app -> shareApp()
            R.id.rl_fragment_mine_setting -> startActivity(Intent(getActivity(), SettingActivity::class.java))
        }
    }

    fun showUserInfo(userInfo: UserInfo?) {
        // A logged-out user gets the default avatar and the guest prompt text; a logged-in user
        // gets the circle-cropped icon from userInfo and its nickname.
        if (userInfo == null) return
        if (!UserManager.isLogin()) {
            Glide.with(requireActivity()).load(R.drawable.md_touxiang)
                .into(requireView().findViewById<ImageView>(R.id.iv_fragment_mine_avatar))
            requireView().findViewById<TextView>(R.id.tv_fragment_mine_nickname).text = "游客，点击登录"
        } else {
            Glide.with(requireActivity())
                .load(userInfo.icon)
                .apply(RequestOptions().circleCrop()).into(requireView().findViewById<ImageView>(R.id.iv_fragment_mine_avatar))
            requireView().findViewById<TextView>(R.id.tv_fragment_mine_nickname).text = userInfo.nickname
        }
    }

    fun showAd() {
        // With ads disabled, or with the fragment detached from its activity, the ad frame stays
        // in its layout default and no request is made.
        val show = AdConfig.isAdEnabled()
        if (!show) return
        val activity: Activity? = getActivity()
        if (activity == null) return
        requireView().findViewById<FrameLayout>(R.id.frame_fragment_mine_ad)
            .visibility = View.VISIBLE
        // The ad width is the screen width minus 40dp; for example a 1080px-wide screen where 40dp
        // is 120px gives 960f.
        val adWidth =
            (ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dip2px(
                requireContext(),
                40f
            )).toFloat()
        // The request result is shown through an AdContainerListener that places the ad into the
        // same frame made visible above, tied to this fragment.
        feedVm.requestAd(
            requireActivity(),
            AdRequest("YOUR_AD_CODE_ID", adWidth)
        ).show(
            this, AdContainerListener(
                requireActivity(),
                requireView().findViewById<FrameLayout>(R.id.frame_fragment_mine_ad)
            )
        )
    }

    fun observeUpdate() {
        // Checks run in order: a failed result toasts a failure, a null payload toasts that there
        // is no update, and an installed version code at or above versionCode toasts that the app
        // is current; only otherwise is the dialog shown.
        updateViewModel.updateResult.observe(this) { update: Rest<UpdateBean> ->
            if (!update.isSuccess()) {
                "更新失败".showToast()
                return@observe
            }
            val updateBean = update.data
            if (updateBean == null) {
                "暂无更新".showToast()
                return@observe
            }
            val sincevsCode = updateBean.sincevsCode
            val versionCode = updateBean.versionCode
            // For example, installed 10 with versionCode 12 and sincevsCode 11 yields a forced
            // dialog; installed 11 with the same data yields an optional one.
            if (AppUtils2.getVersionCode(requireActivity()) >= versionCode) {
                "已经是最新版本了".showToast()
                return@observe
            }
            val updateDialog = UpdateDialog(getActivity(), updateBean)
            // below sincevsCode the update is forced and cancelling closes the activity
            if (AppUtils2.getVersionCode(requireActivity()) < sincevsCode) {
                updateDialog.setForceUpdate(true)
                // The cancel listener is attached only in the forced case.
                updateDialog.setOnCancelListener {
                    if (getActivity() != null) {
                        getActivity()!!.finish()
                    }
                }
            }
            updateDialog.show()
        }
    }

    /**
     * margin is in dp and is converted to pixels before the status bar height is added.
     */
    fun setTopMargin(view: View, margin: Int) {
        val statusBarHeight: Int = DensityUtils.getStatusBarHeight(requireContext())
        val marginTop: Int = statusBarHeight + DensityUtils.dip2px(requireContext(), margin)
        // The cast assumes the parent gives this view MarginLayoutParams; any other type throws
        // ClassCastException.
        val layoutParams: ViewGroup.MarginLayoutParams =
            view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = marginTop
        // Assigning layoutParams back is what makes the view request a new layout with the changed
        // margin.
        view.layoutParams = (layoutParams)
    }
    /**
     * 分享app给亲朋好友 使用系统分享
     */
    fun shareApp() {
        // The saved share address defaults to an empty string, so a missing value takes the same
        // branch as an empty one.
        val shareAddress = PrefsHelper.getString2(
            getActivity(),
            PrefKeys.instance.shareAddress,
            ""
        )
        if (TextUtils.isEmpty(shareAddress)) { //如果分享地址为空
            shareIntent(
                "我发现一个好用的证件照制作软件：" + AppUtils2.getAppName(
                    requireActivity()
                ) + ",快来试试吧！"
            )
        } else {
            // When an address exists it is appended directly after the closing phrase with no
            // separator.
            shareIntent(
                "我发现一个好用的证件照软件：" + AppUtils2.getAppName(
                    requireActivity()
                ) + ",快来试试吧！" + shareAddress
            )
        }
    }
    /**
     * 系统分享
     */
    fun shareIntent(text: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        shareIntent.type = "text/plain"
        // createChooser shows the system chooser with its title on every share instead of reusing
        // a default target app.
        startActivity(Intent.createChooser(shareIntent, "分享到"))
    }
}
