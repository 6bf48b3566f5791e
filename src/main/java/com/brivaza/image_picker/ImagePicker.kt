/*
 * Public entry point for picking an image. Callers build a PickOption with a source, optional
 * uCrop options and compression flags. selectImage wraps it in a PickRequest and hands it to
 * ImagePickFragment. CropConfig turns a maximum size and an aspect ratio into uCrop options,
 * starting from a shared default style.
 */
package com.brivaza.image_picker

import android.content.Context
import android.graphics.PointF
import android.net.Uri
import android.util.Size

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.base.AppContext
import com.brivaza.idphoto.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropFragment

import app.util.Logger

object ImagePicker {
    val logger: Logger by lazy { Logger.create(ImagePicker::class.java.simpleName, false) }

    /**
     * Built fresh on each read, so changes made by CropConfig to the returned options never leak
     * into later reads.
     */
    private val cropOptions: UCrop.Options
        get() {
            val ctx: Context = AppContext.context
            return UCrop.Options().apply {
                setAllowedGestures(
                    UCropFragment.SCALE, UCropFragment.ROTATE, UCropFragment.ALL
                )
                setFreeStyleCropEnabled(true)
                setShowCropFrame(true)
                setShowCropGrid(true)
                setCompressionQuality(100)
                setToolbarColor(ContextCompat.getColor(ctx, R.color.image_picker_toolbar))
                setStatusBarColor(ContextCompat.getColor(ctx, R.color.image_picker_status_bar))
                setToolbarWidgetColor(ContextCompat.getColor(ctx, R.color.image_picker_toolbar_widget))
            }
        }

    enum class From(val display: String) {
        Camera("用相机拍摄"), Gallery("从相册选择")
    }

    class CropConfig(val maxSize: Size, val aspectRatio: PointF) {
        /**
         * 创建裁剪配置
         */
        fun toCropOptions(): UCrop.Options {
            val cropOptions = ImagePicker.cropOptions
            // Free-style cropping stays on unless both ratio parts are positive. For example, 3x4
            // locks the frame, while 0x0 leaves it free.
            if (aspectRatio.x > 0 && aspectRatio.y > 0) {
                cropOptions.setFreeStyleCropEnabled(false)
            }
            cropOptions.withAspectRatio(
                aspectRatio.x, aspectRatio.y
            )
            // maxSize caps the cropped result's width and height.
            cropOptions.withMaxResultSize(maxSize.width, maxSize.height)
            return cropOptions
        }
    }

    class PickOption(
        val from: From,
        var cropOptions: UCrop.Options? = null,
        /**
         * 是否压缩图片
         */
        val compressEnabled: Boolean = true,
        /**
         * 压缩失败时是否返回原图
         */
        val keepSourceOnCompressFail: Boolean = true
    ) {
        /**
         * Both factories leave cropOptions null and keep the defaults: compression on, and the
         * source kept when compression fails.
         */
        companion object PickOptionFactory {
            fun createCamera(): PickOption {
                return PickOption(From.Camera, null)
            }

            fun createGallery(): PickOption {
                return PickOption(From.Gallery, null)
            }
        }
    }

    class PickRequest(
        val option: PickOption, val callback: (uri: Uri?, message: String) -> Unit
    )

    fun selectImage(
        fm: FragmentManager, option: PickOption, onSelected: (uri: Uri?) -> Unit
    ) {
        /**
         * onSelected receives only the uri. The message is just logged, so any failure or cancel
         * reaches the caller as null.
         */
        ImagePickFragment.PickerHelper.show(
            fm, PickRequest(option = option) { uri, msg ->
                onSelected(uri)
                logger.debug("uri=$uri, msg=$msg")
            })
    }

}
