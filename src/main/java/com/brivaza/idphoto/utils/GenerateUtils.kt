/*
 * Builds an ID photo and writes it out as a JPEG. renderBitmap and saveHd fill a canvas with
 * backgroundColor, draw segBitmap on it, then center-crop the StickerView's combined bitmap over
 * it. generate can also tile a rotated text watermark across the image. Drawing and file writes
 * run on Dispatchers.IO inside a Main-dispatched scope, and prepare, success and error are called
 * on the main thread. On ON_DESTROY onStateChanged cancels that scope, and segBitmap, which every
 * render reads, is recycled only after the last render ends.
 */
package com.brivaza.idphoto.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common.AppUtils2
import app.common.BitmapRecycler
import app.common.MediaSaver
import density.DensityUtils
import app.image.BitmapUtils
import app.image.StorageUtils
import com.brivaza.gifmaker.sticker.StickerView
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.SizeBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * stickerView's mixStickerBitmap is read on the IO thread each time a render starts, so changes
 * made to the constructor properties before a call are picked up by that call.
 */
class GenerateUtils(
    var stickerView: StickerView,
    var sizeBean: SizeBean,
    var backgroundColor: Int,
    var segBitmap: Bitmap
) :
    LifecycleEventObserver {
    /**
     * Shared by the watermark helpers, which reset its antialias flag, text size and color on
     * every call.
     */
    private val paint = Paint()
    /**
     * The Main dispatcher makes the prepare, success and error callbacks run on the main thread.
     * onStateChanged waits for this scope's job to finish before it recycles segBitmap.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 图片拟合到canvas中
     */
    private fun drawFitted(
        canvas: Canvas,
        contentBitmap: Bitmap
    ) {
        val bitmapW = contentBitmap.width
        val bitmapH = contentBitmap.height
        val canvasW = canvas.width
        val canvasH = canvas.height
        val bitmapRatio: Float = bitmapW * 1.0f / bitmapH

        val canvasRatio: Float = canvasW * 1.0f / canvasH
        val rectW: Int
        val rectH: Int
        // Picks the largest centered rect in the bitmap that has the canvas's aspect ratio. For
        // example, a 400x300 bitmap on a 200x200 canvas has bitmapRatio 1.33, which is larger than
        // canvasRatio 1, so the rect is 300x300.
        if (canvasRatio > bitmapRatio) {
            rectW = bitmapW
            rectH = (bitmapW / canvasRatio).toInt()
        } else if (canvasRatio < bitmapRatio) {
            rectW = (bitmapH * canvasRatio).toInt()
            rectH = bitmapH
        } else {
            rectW = bitmapW
            rectH = bitmapH
        }

        // Continuing the example, marginW = 50 and marginH = 0, so the crop is taken from the
        // horizontal center.
        val marginW = (bitmapW - rectW) / 2
        val marginH = (bitmapH - rectH) / 2

        // The matrix maps canvas coordinates into the bitmap's crop rect. In the example, ratio =
        // 300/200 = 1.5, so canvas (0,0) maps to bitmap (50,0). Its inverse therefore draws that
        // crop scaled down to fill the whole canvas, and anything outside it is clipped.
        val ratio: Float = rectW * 1.0f / canvasW
        val matrix = Matrix()
        matrix.postScale(ratio, ratio)
        matrix.postTranslate(marginW.toFloat(), marginH.toFloat())
        val invertMatrix = Matrix()
        matrix.invert(invertMatrix)
        canvas.save()
        canvas.drawBitmap(
            contentBitmap,
            invertMatrix, null
        )
        canvas.restore()
        //回收原图
        BitmapRecycler.recycle(contentBitmap)
    }

    /**
     * Uses the same center-crop math as drawFitted, but takes the target size from sizeBean.
     * renderBitmap passes a canvas of exactly that size, so the crop fills it.
     */
    private fun drawFittedToSize(
        canvas: Canvas,
        contentBitmap: Bitmap,
        sizeBean: SizeBean
    ) {
        val bitmapW = contentBitmap.width
        val bitmapH = contentBitmap.height
        val canvasW = sizeBean.widthPx
        val canvasH = sizeBean.heightPx
        val bitmapRatio: Float = bitmapW * 1.0f / bitmapH
        val canvasRatio: Float = canvasW * 1.0f / canvasH
        val rectW: Int
        val rectH: Int
        if (canvasRatio > bitmapRatio) {
            rectW = bitmapW
            rectH = (bitmapW / canvasRatio).toInt()
        } else if (canvasRatio < bitmapRatio) {
            rectW = (bitmapH * canvasRatio).toInt()
            rectH = bitmapH
        } else {
            rectW = bitmapW
            rectH = bitmapH
        }

        val marginW = (bitmapW - rectW) / 2
        val marginH = (bitmapH - rectH) / 2

        val ratio: Float = rectW * 1.0f / canvasW
        val matrix = Matrix()
        matrix.postScale(ratio, ratio)
        matrix.postTranslate(marginW.toFloat(), marginH.toFloat())
        val invertMatrix = Matrix()
        matrix.invert(invertMatrix)
        canvas.save()
        canvas.drawBitmap(
            contentBitmap,
            invertMatrix, null
        )
        canvas.restore()
        //回收原图
        BitmapRecycler.recycle(contentBitmap)
    }

    private fun drawWatermark(targetCanvas: Canvas) {
        val canvasW: Int = targetCanvas.width
        val canvasH: Int = targetCanvas.height
        val cx = canvasW / 2
        val cy = canvasH / 2
        targetCanvas.save()
        // Rotating about the center before drawing turns the whole grid of text 30 degrees
        // counter-clockwise, and the restore at the end puts the canvas back.
        targetCanvas.rotate(-30f, cx.toFloat(), cy.toFloat())
        paint.isAntiAlias = true
        paint.textSize = DensityUtils.sp2px(BaseApplication.context, 14).toFloat()
        paint.color = -0x1f000001
        val watermark: String = AppUtils2.getWatermark(BaseApplication.context)
        val textSize = measureTextSize(watermark, paint)
        val textWidth = textSize[0]
        val textHeight = textSize[1]
        val marginX = DensityUtils.dp2px(BaseApplication.context, 30)
        val marginY = DensityUtils.dp2px(BaseApplication.context, 45)

        //当前区域能容纳文字的行和列
        var column: Int = canvasW / (textWidth + marginX) + 1
        // The row count is forced to be odd and then halved, which gives the rows needed on each
        // side of the center. With canvasH 600 and a 65px step, 600/65 + 2 = 11, so row = 5.
        var row: Int = canvasH / (textHeight + marginY) + 2
        if (row % 2 == 0) {
            row += 1
        }
        row /= 2

        // Draws the center row and the rows above it. Each row is drawn at +centerX and -centerX,
        // so the rotated grid still covers the corners.
        for (x in 0..column) {
            for (y in 0..row) {
                val centerX = x * (textWidth + marginX).toFloat()
                val offY = y * (textHeight + marginY).toFloat()
                //绘制
                targetCanvas.drawText(
                    watermark, centerX, cy.toFloat() + getTextCenterOffset(
                        paint
                    ) - offY, paint
                )
                targetCanvas.drawText(
                    watermark, 0 - centerX, cy.toFloat() + getTextCenterOffset(
                        paint
                    ) - offY, paint
                )
            }
        }

        for (x in 0..column) {
            // Starts at 1 because the first loop already drew the center row, y = 0. This loop
            // draws the rows below it.
            for (y in 1..row) {
                val centerX = x * (textWidth + marginX).toFloat()
                val offY = y * (textHeight + marginY).toFloat()
                //绘制
                targetCanvas.drawText(
                    watermark, centerX, cy.toFloat() + getTextCenterOffset(
                        paint
                    ) + offY, paint
                )
                targetCanvas.drawText(
                    watermark, 0 - centerX, cy.toFloat() + getTextCenterOffset(
                        paint
                    ) + offY, paint
                )
            }
        }

        targetCanvas.restore()
    }

    // 绘制文字时的高度差
    private fun getTextCenterOffset(paint: Paint): Float {
        val metrics: Paint.FontMetrics = paint.fontMetrics
        // Gives the baseline shift that centers text vertically on a y value. With ascent -40 and
        // descent 10, it returns 50/2 - 10 = 15, so text drawn at cy + 15 spans from cy - 25 to cy
        // + 25.
        return (metrics.descent - metrics.ascent) / 2 - metrics.descent
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // segBitmap is owned by this object and is recycled when the owner is destroyed, once a
            // render still running on IO has ended, so it must not be used after ON_DESTROY. A
            // rotation hands it on to the new screen, so it stays then.
            if ((source as? Activity)?.isChangingConfigurations != true) {
                scope.coroutineContext.job.invokeOnCompletion { BitmapRecycler.recycle(segBitmap) }
            }
            // The completion handler is registered before the cancel, so it runs once the
            // cancelled job and its IO children have finished.
            scope.cancel()
        }
    }

    private fun getMixStickerBitmap(view: StickerView): Bitmap {
        return view.mixStickerBitmap
    }

    /**
     * Returns the width and height of the text's bounding box, in that order.
     */
    private fun measureTextSize(text: String, paint: Paint): IntArray {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        return intArrayOf(rect.width(), rect.height())
    }

    fun generate(
        prepare: () -> Unit,
        success: (String) -> Unit,
        error: () -> Unit = {},
        water: Boolean = false,
        addToAlbum: Boolean = false,
        quality: Int = 100, dpi: Int? = null
    ) {

        scope.launch {
            prepare()
            // If the scope is cancelled, await throws, and neither success nor error is called.
            val task = async(Dispatchers.IO) {
                var path: String? = null
                try {
                    val bitmap = renderBitmap(water)
                    if (addToAlbum) {
                        // quality and dpi only apply to the album path. The cache-only branch
                        // always saves at quality 100.
                        val filePath = saveToCacheFile(bitmap, quality)
                        if (dpi != null)
                        {
                            FileHeaderWriter.writeValueToFile(filePath, dpi)
                        }
                        path = MediaSaver.saveImage(filePath, BaseApplication.context)
                        // The cache copy is a temporary file. Only the path returned by MediaSaver
                        // is reported to success.
                        File(filePath).delete()
                    } else {
                        path = saveToCacheFile(bitmap)
                    }

                } catch (e: Exception) {
                    // Any failure leaves path null, and the empty check below then calls error.
                    e.printStackTrace()
                }
                return@async path
            }
            val path = task.await()
            // An empty path also counts as failure, so the !! below is only reached with a
            // non-empty path.
            if(TextUtils.isEmpty(path)){
                error()
            } else {
                success(path!!)
            }
        }
    }

    private fun saveToCacheFile(bitmap: Bitmap, quality: Int = 100): String {
        val path: String = (StorageUtils.getDirPath(BaseApplication.context, "idcard") + "/"
                + System.currentTimeMillis() + ".jpg")
        BitmapUtils.saveBitmap(
            BaseApplication.context, path, bitmap,
            Bitmap.CompressFormat.JPEG,
            quality, false, false
        )
        // The bitmap is recycled after it is written, so callers must not use it after this call.
        BitmapRecycler.recycle(bitmap)
        return path
    }

    private fun renderBitmap(water:Boolean): Bitmap {
        val w: Int = sizeBean.widthPx
        val h: Int = sizeBean.heightPx
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Only sets the bitmap's density field. The pixel size stays at sizeBean's widthPx by
        // heightPx.
        bitmap.density = 300
        val canvas = Canvas(bitmap)
        canvas.drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        canvas.drawColor(backgroundColor)
        // segBitmap is stretched to the full output size, without keeping its aspect ratio.
        canvas.drawBitmap(
            segBitmap, null,
            RectF(0f, 0f, w.toFloat(), h.toFloat()),
            null
        )
        val stamp = getMixStickerBitmap(stickerView)
        // drawFittedToSize recycles the sticker bitmap it is given.
        drawFittedToSize(canvas, stamp, sizeBean)
        if (water) {
            drawWatermark(canvas)
        }
        canvas.save()

        return bitmap
    }

    /**
     * Renders at segBitmap's own resolution with no watermark, then saves to the album at quality
     * 100.
     */
    fun saveHd(prepare: () -> Unit, success: (String) -> Unit, error: () -> Unit) {
        scope.launch {
            prepare()
            try {
                val path = withContext(Dispatchers.IO) {
                    var bitmap = Bitmap.createBitmap(
                        segBitmap.width,
                        segBitmap.height, Bitmap.Config.ARGB_8888
                    )
                    var canvas = Canvas(bitmap)
                    canvas.drawFilter = PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG or  Paint.FILTER_BITMAP_FLAG
                    )
                    canvas.drawColor(backgroundColor)
                    // Drawn at its native size, so segBitmap fills the canvas exactly. Only the
                    // sticker layer is center-cropped to fit.
                    canvas.drawBitmap(segBitmap, 0f, 0f, null)
                    val stamp = getMixStickerBitmap(stickerView)
                    drawFitted(canvas, stamp)
                    canvas.save()
                    saveToAlbum(
                        bitmap, 100
                    )
                }
                success(path)
            } catch (e: Exception) {
                e.printStackTrace()
                error()
            }
        }
    }
    private fun saveToAlbum(
        bitmap: Bitmap, quality: Int
    ): String {
        // On Android Q and later the image goes through MediaStore, and the returned string is
        // whatever insertBitmapToMediaStore gives back. On older versions the file path under
        // DCIM/brivaza is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            BitmapUtils.insertBitmapToMediaStore(
                BaseApplication.context,
                fileName, "image/jpg",bitmap,
                quality
            )
        } else {
            val path = (Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ).absolutePath
                    + "/brivaza/" + System.currentTimeMillis() + ".jpg")
            BitmapUtils.saveBitmap(
                BaseApplication.context, path, bitmap,
                Bitmap.CompressFormat.JPEG, quality, false, true
            )
            path
        }
    }
}
