package com.brivaza.idphoto.segmentation

import android.graphics.Bitmap
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import java.util.concurrent.Callable

/**
 * Cuts the person out of a photo with the ML kit's body segmentation.
 */
class HWSegBodyManager private constructor() {

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls still get one instance.
         */
        private val instance by lazy { HWSegBodyManager() }

        fun get(): HWSegBodyManager = instance
    }

    /**
     * The task gives the person on a transparent background, the size of the input bitmap.
     */
    fun segbody(bitmap: Bitmap, exact: Boolean): Callable<Bitmap> = Callable {
        val setting = MLImageSegmentationSetting.Factory()
            .setExact(exact)
            .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
            .create()
        // A new analyzer for each task, stopped in finally even when analysis throws.
        val analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        try {
            // Only the first result is used; a null segmentation or foreground becomes
            // IllegalStateException for whoever runs the Callable.
            val segmentation = analyzer.analyseFrame(MLFrame.fromBitmap(bitmap)).get(0)
            segmentation?.foreground ?: throw IllegalStateException("segmentation failed")
        } finally {
            analyzer.stop()
        }
    }
}
