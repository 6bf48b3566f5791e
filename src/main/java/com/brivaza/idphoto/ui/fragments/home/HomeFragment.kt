/*
 * Drives the home screen: each tile or the camera button first secures storage permission (and
 * camera permission for camera actions), then opens a PictureSelector picker or camera and passes
 * the first chosen image to a follow-up activity. Permission checks wrap every picker call. A
 * picker opens only when the grants already exist or PermissionX reports all granted; otherwise
 * nothing happens. The custom-size dialog chooses between gallery and camera crop flows, and both
 * lock the crop to the chosen size's pixel aspect ratio. On loadData, an observed SizeViewModel
 * result fills the recommended-size list, and a feed ad is requested when the config allows it.
 */
package com.brivaza.idphoto.ui.fragments.home

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageEngineFactory
import app.common.ToastHelper
import com.brivaza.adbase.feed.FeedVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseFragment
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.bean.SizeWrapperBean
import com.brivaza.idphoto.dialogs.CustomeSizeDialog
import com.brivaza.idphoto.dialogs.PermissionDialog
import com.brivaza.idphoto.ui.activities.ConfirmActivity
import com.brivaza.idphoto.ui.activities.DpiActivity
import com.brivaza.idphoto.ui.activities.SizeActivity
import com.brivaza.idphoto.ui.activities.SpecificationActivity
import com.brivaza.idphoto.ui.adapters.RecommendSizeAdapter
import com.brivaza.idphoto.utils.LinearDecoration
import com.brivaza.idphoto.utils.showPermissionDialog
import com.brivaza.idphoto.viewModel.SizeViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.yalantis.ucrop.UCrop
import com.permissionx.guolindev.PermissionX
import feedad.AdContainerListener
import feedad.AdRequest
import density.DensityUtils
import com.permissionx.guolindev.callback.ExplainReasonCallback
import config.AdConfig
import com.permissionx.guolindev.request.ExplainScope

/**
 * Acts as its own click listener for the five tiles wired in initView. The more-sizes tile and the
 * camera icon use their own lambdas instead.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.home_fragment
    /**
     * Both view models come from viewModels, so they are scoped to this fragment rather than to
     * the hosting activity.
     */
    private val sizeViewModel by viewModels<SizeViewModel>()
    private val feedViewModel by viewModels<FeedVm>()
    /**
     * Both steps call requireView, directly or inside the observer, so this must run while the
     * fragment's view exists.
     */
    override fun loadData() {
        loadRecommendSizes()
        loadAd()
    }


    /**
     * The view parameter is unused; every lookup goes through requireView instead.
     */
    override fun initView(view: View) {
        requireView().findViewById<LinearLayout>(R.id.ll_fragment_home_size).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_fragment_home_custom_size).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_fragment_home_specification).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_fragment_home_album).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_fragment_home_dpi).setOnClickListener(this)
        // Opens SizeActivity through its Launcher with only a context, while the size tile in
        // onClick starts it with a plain Intent.
        requireView().findViewById<LinearLayout>(R.id.ll_fragment_home_more_size).setOnClickListener {
            SizeActivity.Launcher.startActivity(requireContext())
        }
        // The camera needs both storage and camera permission, so it goes through the camera
        // permission path rather than the album one.
        requireView().findViewById<ImageView>(R.id.iv_fragment_home_camera).setOnClickListener {
            requestCameraPermission {
                openCamera()
            }
        }
        val cardView = requireView().findViewById<CardView>(R.id.card_fragment_home)
        applyStatusBarMargin(cardView)

    }

    /**
     * A null view or an unlisted id falls through the when and does nothing. The specification and
     * DPI tiles share one flow: storage permission, a single-image pick, then the image path goes
     * to the target activity. The album tile instead hands off through openGallery to
     * ConfirmActivity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_fragment_home_size -> {
                startActivity(Intent(activity, SizeActivity::class.java))
            }

            R.id.ll_fragment_home_custom_size -> showCustomSizeDialog()
            R.id.ll_fragment_home_specification -> {
                requestAlbumPermission {
                    pickGalleryImage { localMedia ->
                        SpecificationActivity.startActivity(requireContext(), localMedia.path)
                    }

                }

            }

            R.id.ll_fragment_home_album -> {
                requestAlbumPermission {
                    openGallery()
                }

            }

            R.id.ll_fragment_home_dpi -> {
                requestAlbumPermission {
                    pickGalleryImage { localMedia ->
                        DpiActivity.Launcher.startActivity(requireContext(),localMedia.path)
                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadRecommendSizes() {
        // The observer uses the fragment as lifecycle owner. On failure only the message, if
        // present, is toasted. A success with null data or a null list returns early and leaves
        // the list unfilled. Each successful emission builds a fresh adapter and layout manager.
        sizeViewModel.result.observe(this, object : Observer<Rest<SizeWrapperBean>> {
            override fun onChanged(rest: Rest<SizeWrapperBean>) {
                if (!rest.isSuccess) {
                    rest.msg?.let { ToastHelper.showToast(it) }
                    return
                }
                val bean = rest.data ?: return
                val list = bean.list ?: return
                val adapter = RecommendSizeAdapter(requireContext(), list)
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_fragment_home_recommend)
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                val decoration = LinearDecoration(requireContext(), 10)
                recyclerView.addItemDecoration(decoration)
                recyclerView.adapter = adapter
            }

        })
        // Starts the load whose result reaches the observer registered just above; 0 and 200 are
        // passed straight through to loadSizes.
        sizeViewModel.loadSizes(0, 200)
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked up front; if it is granted, block runs at once.
     * Otherwise a rationale dialog is shown, and the callback handed to showPermissionDialog asks
     * PermissionX for write and read storage. Block runs only when every requested permission is
     * granted, so a denial ends the flow silently.
     */
    private fun requestAlbumPermission(block: () -> Unit) {
        if (!PermissionX.isGranted(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog("存储权限：选择您相册的照片进行编辑", {
                PermissionX.init(this)
                    .permissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .onExplainRequestReason { scope, deniedList ->

                        val arr = arrayOf("存储")
                        // Scope and deniedList are unused; PermissionDialog is shown with a single
                        // label for the one permission group this flow needs.
                        PermissionDialog.show(childFragmentManager, arr)
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            block()
                        }
                    }
            })

            // Returning here keeps block from running before the asynchronous permission request
            // completes.
            return
        }
        block()
    }

    /**
     * The up-front check covers write storage and camera, and a missing grant on either starts the
     * rationale path. That path requests camera, write and read storage together. Example: with
     * storage granted but camera denied, the dialog still appears and all three permissions are
     * requested again.
     */
    private fun requestCameraPermission(runnable: Runnable) {
        if (!PermissionX.isGranted(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || !PermissionX.isGranted(requireContext(), Manifest.permission.CAMERA)
        ) {
            showPermissionDialog("存储与相机权限：选择您相册的照片/拍摄照片进行编辑", {
                PermissionX.init(this)
                    .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .onExplainRequestReason(object : ExplainReasonCallback {
                        override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
                            // Two labels are passed, one for each permission group this flow
                            // requests.
                            val arr = arrayOf("相机", "存储")
                            PermissionDialog.show(childFragmentManager, arr)
                        }
                    })
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            runnable.run()
                        }
                    }
            })

            return
        }
        runnable.run()
    }

    /**
     * Top margin is the status bar height plus 10 dp in pixels. For example, a 24 px status bar on
     * a density-3 screen gives 24 + 30 = 54 px. The cast requires the card's parent to supply
     * MarginLayoutParams and throws otherwise. Reassigning layoutParams makes the new margin take
     * effect.
     */
    private fun applyStatusBarMargin(view: View) {
        val topMargin = DensityUtils.getStatusBarHeight(requireContext()) +
                DensityUtils.dp2px(requireContext(), 10)
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        view.layoutParams = layoutParams
    }

    /**
     * The dialog reports a type: 0 selects the gallery crop flow, and any other value selects the
     * camera crop flow, each behind its matching permission check.
     */
    private fun showCustomSizeDialog() {
        val dialog = CustomeSizeDialog()
        dialog.listener = object : CustomeSizeDialog.OnSizeSelectedListener {
            override fun call(sizeBean: SizeBean, type: Int) {
                if (type == 0) {
                    requestAlbumPermission {
                        cropGalleryPhoto(sizeBean)
                    }

                } else {
                    requestCameraPermission {
                        cropCameraPhoto(sizeBean)
                    }
                }
            }

        }
        dialog.show(childFragmentManager, "dialog_custome")
    }


    /**
     * Uses the system camera because the custom camera is turned off. A null or empty result is
     * ignored; otherwise the first item goes to SizeActivity, with 1 as the middle argument.
     */
    private fun openCamera() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(ImageEngineFactory.create())
            .isUseCustomCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    result?.let {
                        if (it.size == 0) {
                            return@let
                        }
                        it[0].let {
                            SizeActivity.Launcher.startActivity(requireContext(),1,it)
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * No max selection is set here, but only the first result is used. Its path goes to
     * ConfirmActivity with null where the crop flows pass a SizeBean.
     */
    private fun openGallery() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineFactory.create())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    result?.let {
                        if (it.size == 0) {
                            return@let
                        }
                        it[0].let {
                            ConfirmActivity.Launcher
                                .startActivity(activity!!,it.path,null,1)
                        }
                    }
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Shared by the specification and DPI tiles. At most one image can be chosen, and block
     * receives it only when the result is non-empty; cancelling does nothing.
     */
    private fun pickGalleryImage(block: (localMedia: LocalMedia) -> Unit) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageEngine(ImageEngineFactory.create())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    result?.let {
                        if (it.size == 0) {
                            return@let
                        }
                        it[0].let {
                            block(it)
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }



    /**
     * The crop is locked to the size's pixel width-to-height ratio, so a 295×413 px size keeps
     * exactly that shape, and UCrop output is capped at 1600 px per side. The cropped file
     * (cutPath), not the original, goes to ConfirmActivity along with the SizeBean.
     */
    private fun cropCameraPhoto(sizeBean: SizeBean) {
        val options = UCrop.Options()
        options.withMaxResultSize(1600, 1600)
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageEngine(ImageEngineFactory.create())
            .isEnableCrop(true)
            .withAspectRatio(sizeBean.widthPx, sizeBean.heightPx)
            .basicUCropConfig(options)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    result?.let {
                        if (it.size == 0) {
                            return@let
                        }
                        it[0].let {
                            ConfirmActivity.Launcher
                                .startActivity(activity!!,it.cutPath,sizeBean)
                        }
                    }
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Uses the same crop setup and hand-off as cropCameraPhoto, but takes its source image from
     * the gallery instead of the camera.
     */
    private fun cropGalleryPhoto(sizeBean: SizeBean) {
        val options = UCrop.Options()
        options.withMaxResultSize(1600, 1600)
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageEngine(ImageEngineFactory.create())
            .isEnableCrop(true)
            .withAspectRatio(sizeBean.widthPx, sizeBean.heightPx)
            .basicUCropConfig(options)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    result?.let {
                        if (it.size == 0) {
                            return@let
                        }
                        it[0].let {
                            ConfirmActivity.Launcher
                                .startActivity(activity!!,it.cutPath,sizeBean)
                        }
                    }
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Skips the request entirely when AdConfig reports ads disabled. The ad width is the screen
     * width minus 40 dp, so a 1080 px screen at density 3 gives 1080 − 120 = 960 px, passed as a
     * float. The ad is then shown in the home ad frame with this fragment as owner.
     */
    private  fun loadAd(){
        if(!AdConfig.isAdEnabled(0)){
            return
        }
        val width =
            (ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dip2px(requireContext(),40f)).toFloat()
        feedViewModel.request(requireActivity(),
            AdRequest("YOUR_AD_SLOT_ID",width))
            .show(this,AdContainerListener(requireActivity(),
                requireView().findViewById<FrameLayout>(R.id.frame_fragment_home_ad)))
    }
}
