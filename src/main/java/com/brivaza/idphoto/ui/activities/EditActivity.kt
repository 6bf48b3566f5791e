/*
 * Builds an ID photo from a clipped image: the view model loads a segmented bitmap, the user picks
 * a background colour and, for type 0, applies beauty changes, and save passes size, colour and
 * bitmap to GenerateUtils. The fields size, color and bitmap hold the current state, and every
 * path that changes them goes through them. initData must fill size before setupSize, which
 * dereferences it. Bitmaps that get replaced are recycled, except the one the view model still
 * holds; that one is recycled in onDestroy unless the activity is only being recreated.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.common.BitmapRecycler as BitmapUtils
import app.common.ToastHelper as LogUtils
import app.common.ToastHelper as ToastUtils
import app.image.ImageSizeUtils
import com.google.android.material.tabs.TabLayout
import com.brivaza.gifmaker.sticker.StickerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.bean.getBackColorBeans
import com.brivaza.idphoto.ui.adapters.CommonVpAdapter
import com.brivaza.idphoto.ui.fragments.edit.BackgroundFragment
import com.brivaza.idphoto.ui.fragments.edit.BeautyFragment
import com.brivaza.idphoto.utils.GenerateUtils
import com.brivaza.idphoto.viewModel.EditViewModel
import com.brivaza.idphoto.views.NoSlidingViewPager
import app.dialog.LoadingDialog

class EditActivity : BaseActivty() {

    /**
     * clipPath and bean may be null. With no bean, the size is taken from the clipped image
     * itself. Type 0 shows background and beauty pages; any other type shows only background.
     */
    companion object Launcher {
        fun startActivity(
            context: Context,
            clipPath: String?,
            bean: SizeBean?,
            type: Int
        ) {
            val intent = Intent(context, EditActivity::class.java)
            intent.putExtra("clipPath", clipPath)
            intent.putExtra("size", bean)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private var type: Int = 0
    private var clipPath: String? = null
    private var viewModel: EditViewModel? = null
    private var size: SizeBean? = null
    private var bitmap: Bitmap? = null
    private var color: Int? = null
    private var loadingDialog: LoadingDialog? = null
    private var generateUtils: GenerateUtils? = null

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        clipPath = intent.getStringExtra("clipPath")
        // The cast is to a nullable type, so a missing extra gives null and initSizeFromClip fills
        // it in.
        size = intent.getSerializableExtra("size") as SizeBean?

        viewModel = ViewModelProvider(activity).get(EditViewModel::class.java)
        // Each result closes the dialog opened by loadClipPath. A non-null bitmap becomes the
        // preview, and the bitmap held until then is recycled before the field is replaced.
        viewModel?.bitmap?.observe(this, Observer {
            LogUtils.log("")
            dismissLoading()
            if (it != null) {
                findViewById<ImageView>(R.id.iv_activity_edit).setImageBitmap(it)
                BitmapUtils.recycle(bitmap)
                bitmap = it
            }
        })
        // This must run before setupSize(size!!), because it is the only place size gets a value
        // when no extra was passed.
        initSizeFromClip()
        setupSize(size!!)
        // The first colour for the size is stored as well as shown, so save has a colour even if
        // the user never picks one.
        color = getBackColorBeans(size?.color)[0].color
        setBackColor(getBackColorBeans(size?.color)[0].color)
        loadClipPath(clipPath)
        setupTabs()
        setupPages()
    }

    private fun setupPages() {
        val backgroundFragment = BackgroundFragment()
        val bundle = Bundle()
        bundle.putSerializable("sizeBean", size)
        backgroundFragment.arguments = bundle
        backgroundFragment.setColorChangeCallback(object : BackgroundFragment.ColorChangeCallback {
            override fun onColorSelected(color: Int) {
                // Updating the field and the preview together keeps what save generates matching
                // what the user sees.
                this@EditActivity.color = color
                setBackColor(color)
            }
        })

        val beautyFragment = BeautyFragment()
        beautyFragment.setCallback(object : BeautyFragment.BitmapCallback {
            override fun call(bitmap: Bitmap?) {
                // A null result keeps the current bitmap and preview.
                if (bitmap == null) return
                val old = this@EditActivity.bitmap
                this@EditActivity.bitmap = bitmap
                findViewById<ImageView>(R.id.iv_activity_edit).setImageBitmap(bitmap)
                // The original segmented bitmap is still held by the view model
                if (old != viewModel!!.bitmap.value) {
                    BitmapUtils.recycle(old)
                }
            }
        })
        if (type == 0) {
            val fragments = listOf(
                backgroundFragment,
                beautyFragment
            )
            val adapter = CommonVpAdapter(supportFragmentManager, fragments)
            val vp = findViewById<NoSlidingViewPager>(R.id.vp_activity_edit)
            vp.adapter = adapter
            // With two pages this limit keeps both fragments alive, so background and beauty state
            // survive tab switches.
            vp.offscreenPageLimit = fragments.size
        } else {
            val fragments = listOf(
                backgroundFragment
            )
            // A single background page; setupTabs makes one tab for this case so the positions
            // line up.
            val adapter = CommonVpAdapter(supportFragmentManager, fragments)
            val vp = findViewById<NoSlidingViewPager>(R.id.vp_activity_edit)
            vp.adapter = adapter
        }
    }

    private fun loadClipPath(path: String?) {
        if (path == null) return
        // The dialog is closed by the bitmap observer when the segmented bitmap arrives.
        showLoading()
        viewModel?.loadSegBitmap(path)
    }

    private fun setupSize(bean: SizeBean) {
        val widthPx = bean.widthPx
        val heightPx = bean.heightPx

        // Fit the preview into the view while keeping the target aspect ratio
        findViewById<ImageView>(R.id.iv_activity_edit).post({
            val iv = findViewById<ImageView>(R.id.iv_activity_edit)
            val viewWidth = iv.width
            val viewHeight = iv.height
            val viewRatio = viewWidth * 1.0f / viewHeight
            val cropRatio = widthPx * 1.0f / heightPx
            var width = viewWidth
            var height = viewHeight
            if (cropRatio < viewRatio) {
                width = (viewHeight * cropRatio).toInt()
            } else if (cropRatio > viewRatio) {
                height = (viewWidth / cropRatio).toInt()
            }
            val lp = iv.layoutParams
            lp.width = width
            lp.height = height
            iv.layoutParams = lp
        })
    }

    private fun save() {
        // Local copies let the null check below smart-cast the mutable fields.
        val size = size

        val backColor = color

        val bitmap = bitmap

        if (size == null || backColor == null || bitmap == null) {
            ToastUtils.show(activity, "图片尚未处理完成")
            return
        }

        // The first save creates GenerateUtils and ties it to the lifecycle. Later saves reuse it
        // and only update the colour and bitmap; the size stays as it was at creation.
        if (generateUtils == null) {
            generateUtils =
                GenerateUtils(
                    findViewById<StickerView>(R.id.sticker_activity_edit),
                    size,
                    backColor,
                    bitmap
                )
            lifecycle.addObserver(generateUtils!!)
        } else {
            generateUtils!!.backgroundColor = backColor
            generateUtils!!.segBitmap = bitmap
        }

        // The three lambdas are start, success with the saved path, and error, in that order.
        generateUtils!!.generate({
            // start
            showLoading()
        }, {
            // success
            Log.e("tag", "savePath:" + it)
            dismissLoading()
            SaveActivity.startActivity(activity, it)

            // The generator is cached in BaseApplication under "generator" after SaveActivity is
            // launched.
            BaseApplication.putCached("generator", generateUtils!!)
        }, {
            // error
            dismissLoading()
            ToastUtils.show(activity, "生成失败")
        })
    }

    private fun showLoading() {
        // Each call makes a new dialog and overwrites the reference, so dismissLoading reaches
        // only the latest one.
        loadingDialog = LoadingDialog(activity)
        loadingDialog!!.show()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "编辑"

        findViewById<ImageView>(R.id.iv_save_activity_edit).setOnClickListener({
            save()
        })
    }


    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // On a rotation the view model and its bitmap go on to the new activity
        if (isChangingConfigurations) return
        viewModel?.let {
            BitmapUtils.recycle(it.bitmap.value)
        }
    }

    private fun setBackColor(color: Int) {
        findViewById<ImageView>(R.id.iv_activity_edit).setBackgroundColor(color)
    }

    private fun initSizeFromClip() {
        if (size != null) return
        // When no size extra was passed, clipPath must be non-null here.
        val path = clipPath!!
        val sizes = if (path.startsWith("content://")) {
            ImageSizeUtils.getImageSize(this, path)
        } else {
            ImageSizeUtils.getImageSizeFromFile(this, path)
        }
        // Only two positional fields come from the image, sizes[1] and then sizes[0]; every other
        // field is empty or zero.
        size = SizeBean(
            "", sizes[1], sizes[0], 0,
            "", 0, 0, 0, 0,
            "", "", 0.0, 0.0
        )
    }

    private fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    private fun setupTabs() {
        // Tab positions map straight to page indexes, so the tab list must match the fragments
        // built in setupPages for each type.
        val tabs = if (type == 0) {
            arrayOf("背景", "美颜")
        } else {
            arrayOf("背景")
        }
        for (tab in tabs) {
            // The TabLayout is passed for layout params only; attachToRoot is false because addTab
            // attaches the view.
            val view = layoutInflater.inflate(R.layout.tablayout_edit, findViewById(R.id.tab_activity_edit), false)

            view.findViewById<TextView>(R.id.tv_tab).text = tab

            val customTab = findViewById<TabLayout>(R.id.tab_activity_edit).newTab()

            customTab.customView = view

            findViewById<TabLayout>(R.id.tab_activity_edit).addTab(customTab)
        }
        findViewById<TabLayout>(R.id.tab_activity_edit).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                val position = tab?.position ?: 0
                findViewById<NoSlidingViewPager>(R.id.vp_activity_edit).setCurrentItem(position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    override fun getLayoutId(): Int {
        return (R.layout.activity_edit)
    }
}
