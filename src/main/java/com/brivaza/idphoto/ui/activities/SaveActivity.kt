/*
 * Shows a generated ID photo and offers two ways to save it: a regeneration at a quality and dpi
 * picked in a dialog, or an HD save that, when ads are enabled, only runs after a reward ad is
 * watched. The photo generator is handed over through the application cache and is used by both
 * save paths. Both paths share one loading dialog: their start callbacks show it and their finish
 * or error callbacks dismiss it. Only successful quality-and-dpi saves are stored as records; a
 * banner ad is loaded when ads are enabled.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.data.PayAuditChecker
import com.brivaza.adbase.feed.FeedVm
import com.brivaza.adbase.reward.RewardVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.RecordBean
import com.brivaza.idphoto.dialogs.OutputParamsDialog
import com.brivaza.idphoto.dialogs.SizeRuleDialog
import com.brivaza.idphoto.utils.GenerateUtils
import com.brivaza.idphoto.viewModel.RecordViewmodel
import com.luck.picture.lib.tools.ScreenUtils
import feedad.AdContainerListener
import feedad.AdRequest
import rewardmodel.RewardAdCallback
import rewardmodel.RewardAdRequest
import config.AdConfig
import app.common.ToastHelper as ToastUtil
import app.dialog.LoadingDialog

class SaveActivity : BaseActivty() {
    /**
     * Replaced on every start callback, so dismissProgressDialog only reaches the most recently
     * created dialog.
     */
    private var progressDialog: LoadingDialog? = null
    private val rewardViewModel: RewardVm by viewModels()
    private val feedViewModel: FeedVm by viewModels()
    /**
     * Null when the cache held nothing; both save paths call it with ?., so taps then do nothing
     * and show no message.
     */
    private var generator: GenerateUtils? = null
    private var recordViewModel: RecordViewmodel? = null

    companion object Launcher{
        /**
         * The extra key "path" must match the key read in initData, otherwise the image view loads
         * null.
         */
        fun startActivity(context: Context, imagePath: String){
            context.startActivity(Intent(context,SaveActivity::class.java).apply {
                putExtra("path",imagePath)
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_save
    }

    override fun initData() {
        val path: String? = intent.getStringExtra("path")
        com.bumptech.glide.Glide.with(this).load(path).into(findViewById<ImageView>(R.id.Y))

        // Cleared right after it is read, so the cached generator reaches one activity only; an
        // instance opened later gets null.
        generator = BaseApplication.getCached<GenerateUtils?>("generator")
        BaseApplication.putCached("generator",null)

        recordViewModel = ViewModelProvider(this).get(RecordViewmodel::class.java)
        loadBannerAd()
        // On channels flagged by PayAuditChecker, the views j2 and I0 are hidden, so the handlers
        // wired to them in initView cannot be reached.
        if (PayAuditChecker.isAuditedChannel(this)) {
            findViewById<TextView>(R.id.j2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.I0).visibility = View.GONE
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "保存"
        findViewById<TextView>(R.id.k2).setOnClickListener(::onQualityClick)
        findViewById<TextView>(R.id.j2).setOnClickListener(::onHdClick)
        findViewById<LinearLayout>(R.id.I0).setOnClickListener(::onSizeRuleClick)
    }

    private fun onQualityClick(view: View) {
        val dialog = OutputParamsDialog()
        dialog.setOnConfirm { quality, dpi ->
            saveNoWater(quality, dpi)
        }
        dialog.show(supportFragmentManager, "image_quality")
    }

    private fun onHdClick(view: View) {
        checkHdSave()
    }

    private fun onSizeRuleClick(view: View) {
        SizeRuleDialog().show(supportFragmentManager, "dialog_size_rule")
    }

    /**
     * The quality and dpi chosen in the dialog are used to generate the image again into the album,
     * rather than reusing an earlier output.
     */
    private fun saveNoWater(quality: Int, dpi: Int) {
        generator?.let { utils ->
            utils.generate({
                //开始
                showProgressDialog()
            }, { path ->
                //结束
                dismissProgressDialog()
                ToastUtil.show(activity, "证件照已经保存至相册中，请注意查看")
                SpecificationActivity.startActivity(activity, path)
                // A record is inserted only on this success path; the HD path stores none.
                recordViewModel?.insertRecord(
                    RecordBean(
                        path,
                        System.currentTimeMillis(),
                        utils.sizeBean.widthPx, utils.sizeBean.heightPx,
                        if (TextUtils.isEmpty(utils.sizeBean.title)) "更换背景色" else utils.sizeBean.title
                    )
                )
            }, {
                //错误
                dismissProgressDialog()
                ToastUtil.show(activity,"保存失败")
            },
                addToAlbum = true,
                quality = quality,
                dpi = dpi
            )
        }
    }

    private fun checkHdSave() {
        // Compared with == false, so saving goes straight through whenever ads are off.
        if (AdConfig.isAdEnabled()==false) {
            saveHdPhoto()
        } else {
            // The HD photo is only saved after the reward ad has been watched
            rewardViewModel.createAd(this, RewardAdRequest("102130025"))
                .withListener(this, RewardAdCallback(this))
                .showReward(this) {
                    //看完广告了
                    if (it) {
                        // When it is false, nothing is saved and no message is shown.
                        saveHdPhoto()
                    }
                }
        }
    }

    private fun saveHdPhoto() {
        generator?.saveHd(
            { showProgressDialog() },
            { filePath ->
                dismissProgressDialog()
                ToastUtil.show(activity, "高清照已经保存至相册中，请注意查看")
                SpecificationActivity.startActivity(activity, filePath)
            },
            {
                // Unlike saveNoWater, the error path here closes the dialog without a toast.
                dismissProgressDialog()
            }
        )
    }

    private fun showProgressDialog() {
        progressDialog = LoadingDialog(activity).apply {
            show()
        }
    }

    private fun dismissProgressDialog() {
        // Safe to call before any dialog was shown; the isShowing check skips dialogs that are
        // already closed.
        progressDialog?.run {
            if (isShowing) dismiss()
        }
    }



    private fun loadBannerAd(){
        //Banner 广告
        if (AdConfig.isAdEnabled()&&activity!=null) {
            // Ad width is the screen width minus 40dp in pixels; for example, a 1080px screen
            // where 40dp is 120px gives 960f.
            val containerWidth = ScreenUtils.getScreenWidth(this).toFloat() - ScreenUtils.dip2px(this,40f)
            val adRequest = AdRequest("102128931", containerWidth)
            val adController = feedViewModel.createAd(this, adRequest)
            val adContainer = findViewById<FrameLayout>(R.id.H)
            // The listener is given the container H, which is where the loaded ad is placed.
            adController.withListener(this, AdContainerListener(this, adContainer))
        }
    }
}
