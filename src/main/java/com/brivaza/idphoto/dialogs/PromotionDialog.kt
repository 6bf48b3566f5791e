/*
 * Offers free-usage rewards through three actions: receive, watch an ad and rate. Each action runs
 * a caller-set callback and then dismisses. loadData adapts the actions to stored state. After a
 * saved flag marks the rating task done, the rate entry shows as completed and loses its listener.
 * The free-count text is hidden when ads are off. The watch-ad entry is hidden for audited
 * channels, and the rate entry is hidden when SplashAdStore is disabled. The handlers read the
 * callback fields at click time, so the setters work any time before a tap.
 */
package com.brivaza.idphoto.dialogs

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import config.AdConfig
import app.common.DailyFreeManager
import app.common.PrefKeys
import app.common.SplashAdStore
import app.data.PayAuditChecker
import app.dialog.DialogOption
import app.image.PrefsHelper
import density.DensityUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog

class PromotionDialog : LifecycleDialog(DialogOption().apply {
    setWidth((DensityUtils.getScreenWidth(BaseApplication.getContext()) * 0.9f).toInt())
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
    setDimAmount(0.3f)
    setGravity(Gravity.CENTER)
    setCanceledOnTouchOutside(true)
}) {

    private var onWatchAdClick: (() -> Unit)? = null
    private var onReceiveClick: (() -> Unit)? = null
    // Evaluated once per dialog instance, on first read in loadData.
    val isShowAd by lazy { AdConfig.isAdEnabled(0) }
    private var onRateClick: (() -> Unit)? = null


    override fun getLayoutId(): Int = R.layout.f_promotion

    override fun initView(view: View) {
        view.findViewById<AppCompatImageView>(R.id.iv_dialog_promotion_close).setOnClickListener { onCloseClick(it) }
        view.findViewById<ConstraintLayout>(R.id.cl_dialog_promotion_receive).setOnClickListener { onReceiveClick(it) }
        view.findViewById<TextView>(R.id.tv_dialog_promotion_watch_ad).setOnClickListener { onWatchAdClick(it) }
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }


    private fun onReceiveClick(view: View) {
        // A null callback still dismisses.
        onReceiveClick?.invoke()
        dismiss()
    }

    private fun onWatchAdClick(view: View) {
        onWatchAdClick?.invoke()
        dismiss()
    }


    fun setOnReceiveClick(onReceiveClick: (() -> Unit)?) {
        this.onReceiveClick = onReceiveClick
    }

    fun setOnRateClick(onRateClick: (() -> Unit)?) {
        this.onRateClick = onRateClick
    }

    fun setOnWatchAdClick(onWatchAdClick: (() -> Unit)?) {
        this.onWatchAdClick = onWatchAdClick
    }


    override fun loadData() {
        // The default is false, so a missing preference shows the rate reward and keeps it
        // clickable.
        if (PrefsHelper.getBoolean(requireContext(), PrefKeys.thumbupTaskStatus, false)) {
            requireView().findViewById<TextView>(R.id.tv_dialog_promotion_rate).text = "好评(已完成)"
            requireView().findViewById<TextView>(R.id.tv_dialog_promotion_rate).setOnClickListener(null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_dialog_promotion_rate).text = "好评(领${DailyFreeManager.thumbupCount}次)"
            requireView().findViewById<TextView>(R.id.tv_dialog_promotion_rate).setOnClickListener(rateClickListener)
        }
        if (!isShowAd) requireView().findViewById<TextView>(R.id.tv_dialog_promotion_free).visibility = View.GONE
        else requireView().findViewById<TextView>(R.id.tv_dialog_promotion_free).text = "领取${DailyFreeManager.rewardCount}次免费制作"
        // These visibility checks run after the text updates, so a hidden entry stays hidden
        // whatever text it was given.
        if (PayAuditChecker.isAuditedChannel(requireContext())) requireView().findViewById<TextView>(R.id.tv_dialog_promotion_watch_ad).visibility = View.GONE
        if (!SplashAdStore.getInstance().isEnabled()) requireView().findViewById<TextView>(R.id.tv_dialog_promotion_rate).visibility = View.GONE
    }

    // This property is declared below loadData but initialised during construction. It is
    // therefore non-null by the time loadData attaches it.
    val rateClickListener = View.OnClickListener { onRateClick(it) }

    // The call in rateClickListener passes a View, so it resolves to this function rather than the
    // onRateClick field.
    private fun onRateClick(view: View) {
        onRateClick?.invoke()
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
