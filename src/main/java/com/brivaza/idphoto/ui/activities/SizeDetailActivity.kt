/*
 * Shows one ID photo size spec and lets the user pick or shoot a photo for it. initData reads the
 * SizeBean passed by the companion startActivity, fills the spec texts, adds a color swatch for
 * each allowed background and loads a feed ad. The gallery and camera buttons first check
 * permissions, explain them through showPermissionDialog and request them with PermissionX. They
 * then open PictureSelector with cropping locked to the size's pixel aspect ratio. Every crop
 * result goes through handleMedia, which warns about images under 100 px on a side before handing
 * the cropped path and size to ConfirmActivity.
 */
package com.brivaza.idphoto.ui.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import app.common.ImageEngineFactory
import com.brivaza.adbase.feed.FeedVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.BackColorBean
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.bean.getBackColorBeans
import com.brivaza.idphoto.utils.showPermissionDialog
import com.brivaza.idphoto.views.CircleColorView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.yalantis.ucrop.UCrop
import config.AdConfig
import dialog.SmallImageDialog
import density.DensityUtils
import feedad.AdContainerListener
import feedad.AdRequest
import com.permissionx.guolindev.PermissionX

class SizeDetailActivity : BaseActivty(), View.OnClickListener {
    /**
     * Set from the intent in initData; the crop aspect ratio and ConfirmActivity both read it, so
     * nothing that uses it may run before initData.
     */
    lateinit var size: SizeBean

    override fun getLayoutId(): Int {
        return R.layout.activity_size_detail
    }

    override fun initData() {
        // The cast throws when the extra is missing, so callers should open this screen through
        // the companion startActivity, which stores the bean under this key.
        size = intent.getSerializableExtra("extra") as SizeBean
        findViewById<TextView>(R.id.E3).text = size.title
        findViewById<TextView>(R.id.B3).text = size.title.toString()
        findViewById<TextView>(R.id.C3).text = "${size.widthCm} * ${size.heightCm}cm"
        findViewById<TextView>(R.id.D3).text = "${size.widthPx} * ${size.heightPx}px"
        findViewById<TextView>(R.id.z3).text = "${size.resoRatio}dpi"
        for (bean in getBackColorBeans(size.color)) {
            // Each swatch is added in a runnable posted to the row, so it runs after layout when
            // the row's height is known; addColorView sizes each swatch from that height.
            findViewById<LinearLayout>(R.id.U0).post {
                addColorView(this, bean)
            }
        }
        findViewById<TextView>(R.id.A3).text = size.info
        loadAd()
    }

    override fun initView() {
        findViewById<TextView>(R.id.x3).setOnClickListener(this)
        findViewById<TextView>(R.id.y3).setOnClickListener(this)
        findViewById<ImageView>(R.id.Z).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.B0).setOnClickListener {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.x3 -> {
                requestStoragePermission()
            }

            R.id.y3 -> {
                requestCameraPermission()
            }

            R.id.Z -> {
                startActivity(Intent(this, HelpActivity::class.java))
            }
        }
    }

    fun openGallery() {
        val uCropOptions = UCrop.Options()
        // Caps the cropped output at 1600 px per side; the crop step gets these options through
        // basicUCropConfig.
        uCropOptions.withMaxResultSize(1600, 1600)
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageEngine(ImageEngineFactory.create())
            .isEnableCrop(true)
            .withAspectRatio(size.widthPx, size.heightPx)
            .basicUCropConfig(uCropOptions)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    // A null or empty result is ignored; only the first item is used, since at
                    // most one image can be selected.
                    if (result == null || result.size == 0) {
                        return
                    }
                    val media = result[0]
                    handleMedia(media)
                }

                override fun onCancel() {

                }
            })
    }

    companion object {
        fun startActivity(context: Context, size: SizeBean) {
            val intent = Intent(context, SizeDetailActivity::class.java)
            intent.putExtra("extra", size)
            context.startActivity(intent)
        }

        /**
         * Each swatch is a square as tall as the row, followed by a 10 dp gap; with a row 120 px
         * high, every swatch is 120 × 120 px.
         */
        private fun addColorView(activity: SizeDetailActivity, backColor: BackColorBean) {
            val height = activity.findViewById<LinearLayout>(R.id.U0).height
            val view = CircleColorView(activity.activity)
            val lp = LinearLayout.LayoutParams(height, height)
            lp.rightMargin = DensityUtils.dp2px(activity.activity, 10)
            view.layoutParams = lp
            view.setColor(backColor.color)
            activity.findViewById<LinearLayout>(R.id.U0).addView(view)
        }
    }

    fun handleMedia(media: LocalMedia) {
        // Either side under 100 px triggers the warning, for example a 90 × 400 crop; a 100 × 100
        // image passes straight through.
        if (media.width < 100 || media.height < 100) {
            // Too small: let the user continue anyway or pick another photo
            val dialog = SmallImageDialog(activity)
            dialog.show()
            dialog.setOnActionListener(object : SmallImageDialog.OnActionListener {
                override fun onConfirm() {
                    // cutPath is the cropped file, since both pickers enable cropping.
                    ConfirmActivity.startActivity(activity, media.cutPath, size)
                }

                override fun cancel() {
                    // Choosing another photo always goes back to the gallery flow, even when the
                    // image came from the camera.
                    requestStoragePermission()
                }
            })
        } else {
            ConfirmActivity.startActivity(activity, media.cutPath, size)
        }
    }

    fun requestCameraPermission() {
        // The camera opens at once only when both write storage and camera are granted. Otherwise
        // the rationale is shown and the three permissions are requested, and any denial leaves
        // the screen unchanged.
        if (PermissionX.isGranted(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) && PermissionX.isGranted(this, Manifest.permission.CAMERA)
        ) {
            openCamera()
        } else {
            showPermissionDialog(
                "存储与相机权限：选择您相册的照片/拍摄照片进行编辑"
            ) {
                PermissionX.init(this).permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ).request { allGranted: Boolean, _: List<String>, _: List<String> ->
                    if (allGranted) {
                        onCameraPermissionGranted(this)
                    }
                }
            }
        }
    }

    private fun onCameraPermissionGranted(activity: SizeDetailActivity) {
        activity.openCamera()
    }

    fun requestStoragePermission() {
        // Only write storage is checked before opening the gallery; the request adds read storage,
        // and a denial forwarded to settings goes to DeniedCallback.
        if (PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openGallery()
        } else {
            showPermissionDialog("存储权限：选择您相册的照片进行编辑") {
                PermissionX.init(this).permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).onForwardToSettings(DeniedCallback(this))
                    .request { allGranted: Boolean, _: List<String>, _: List<String> ->
                        if (allGranted) {
                            onStoragePermissionGranted(this)
                        }
                    }
            }
        }
    }

    private fun onStoragePermissionGranted(activity: SizeDetailActivity) {
        activity.openGallery()
    }

    fun openCamera() {
        val uCropOptions = UCrop.Options()
        uCropOptions.withMaxResultSize(1600, 1600)
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(ImageEngineFactory.create())
            .isEnableCrop(true)
            .withAspectRatio(size.widthPx, size.heightPx)
            .basicUCropConfig(uCropOptions)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    Log.d("TAG", "onCancel() called")
                }

                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result == null || result.size == 0) {
                        return
                    }
                    val media = result[0]
                    handleMedia(media)
                }
            })
    }

    private val feedVm by viewModels<FeedVm>()

    fun loadAd() {
        // The ad width is the screen width minus 40 dp in pixels, for example 1080 px − 120 px at
        // density 3 gives 960 px; the result is shown in the container frame.
        if (AdConfig.isAdEnabled() && activity != null) {
            val adRequest = AdRequest(
                "102128931",
                ScreenUtils.getScreenWidth(this).toFloat() - ScreenUtils.dip2px(this, 40f)
            )
            val adResult = feedVm.loadFeed(this, adRequest)
            val frameLayout = findViewById<FrameLayout>(R.id.M)
            adResult.show(this, AdContainerListener(this, frameLayout))
        }
    }
}
