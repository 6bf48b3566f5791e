/*
 * Shows the image whose path arrives in the "path" extra, asks DpiViewmodel for its DPI and shows
 * the first value of the result. The user types a DPI and taps generate, and a successful result
 * opens SpecificationActivity with the returned path. initData runs loadImage, which stores the
 * path field that the generate click handler needs; until a non-empty path is stored, taps do
 * nothing.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import feedad.AdContainerListener
import feedad.AdRequest
import config.AdConfig
import com.brivaza.adbase.feed.FeedVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.viewModel.DpiViewmodel
import com.luck.picture.lib.tools.ScreenUtils
import com.bumptech.glide.Glide

/**
 * 像素分辨率
 *
 */
class DpiActivity : BaseActivty() {

    /**
     * The path goes under the "path" extra, which loadImage reads back.
     */
    companion object Launcher {
        fun startActivity(context: Context, path: String) {
            val intent = Intent(context, DpiActivity::class.java)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    private val viewModel: DpiViewmodel by viewModels()
    private val feedVm: FeedVm by viewModels()
    private var path: String? = null

    override fun initData() {
        // Only element 0 of the DPI value is shown, and null values leave the label unchanged.
        viewModel.dpi.observe(this) {
            if (it != null) {
                val text = "${it[0]} "
                findViewById<TextView>(R.id.tv_dpi).text = text
            }
        }

        // The screen moves on only for a successful message with non-null data; any other message
        // does nothing here.
        viewModel.message.observe(this) {
            if (it != null && it.isSuccess()) {
                val path = it.data
                if (path != null) {
                    SpecificationActivity.startActivity(activity, path)
                }
            }
        }

        viewModel.bindLoading(this)

        showAd()
        loadImage()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "修改DPI"

        findViewById<TextView>(R.id.tv_generate).setOnClickListener {
            // path is set during initData by loadImage, so a missing or empty extra makes every
            // tap return silently.
            if (path == null || path!!.isEmpty()) return@setOnClickListener
            val dpi = findViewById<EditText>(R.id.et_dpi).text.toString()
            // Falls back to 300 dpi when nothing was entered
            val dpiValue = if (dpi.isEmpty()) {
                300
            } else {
                dpi.toInt()
            }
            viewModel.generate(path!!, dpiValue)
        }
    }

    private fun showAd() {
        if (AdConfig.isAdEnabled()) {
            // The ad width is the screen width minus 40dp in pixels; for example, if 40dp converts
            // to 120px on a 1080px screen, the width is 960.
            val screenWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 40f)
            val ad =
                feedVm.loadAd(this, AdRequest("", screenWidth.toFloat()))
            val container = findViewById<FrameLayout>(R.id.frame_size_detail_ad)
            ad.show(this, AdContainerListener(this, container))
        }
    }

    private fun loadImage() {
        val path = intent?.getStringExtra("path")
        // The field is stored before the empty check, so an empty string also blocks generate.
        this.path = path
        if (path == null || path.isEmpty()) return
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.iv_dpi))

        viewModel.getDpi(path)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dpi
    }
}
