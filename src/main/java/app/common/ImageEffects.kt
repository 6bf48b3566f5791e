package app.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import com.huawei.hms.mlsdk.common.MLPosition

/**
 * Beauty warps. Each call returns a new bitmap and leaves its input untouched; strength runs from 0
 * (no change) to 10.
 */
object ImageEffects {

    /**
     * Draws the bitmap rotated (degrees) and scaled about its centre into a new bitmap of the same
     * size.
     */
    fun transform(bitmap: Bitmap, rotation: Float, sx: Float, sy: Float): Bitmap {
        // Same size as the input, so corners rotated out of the frame are cut and uncovered areas
        // stay transparent.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val matrix = Matrix()
        // Scale first, then rotate, both about the centre; the order matters only when sx and sy
        // differ.
        matrix.postScale(sx, sy, bitmap.width / 2f, bitmap.height / 2f)
        matrix.postRotate(rotation, bitmap.width / 2f, bitmap.height / 2f)
        Canvas(result).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /**
     * Magnifies a circle of radius span around each eye centre; the middle grows most, the rim
     * not at all.
     */
    fun enlargeEyes(bitmap: Bitmap, leftEye: Point?, rightEye: Point?, leftSpan: Int, rightSpan: Int, strength: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val src = IntArray(w * h)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        // Reads go to src and writes to dst, so pixels already moved are never sampled again.
        val dst = src.copyOf()
        // Strength 0..10 maps to 0..0.5, e.g. 6 gives 0.3; values outside that range are clamped.
        val amount = strength.coerceIn(0, 10) * 0.05f
        for ((eye, span) in listOf(leftEye to leftSpan, rightEye to rightSpan)) {
            // A missing eye, a span of 0 or less, or zero strength leaves that eye untouched.
            if (eye == null || span <= 0 || amount <= 0f) continue
            val r2 = span.toFloat() * span
            for (y in maxOf(0, eye.y - span) until minOf(h, eye.y + span + 1)) {
                for (x in maxOf(0, eye.x - span) until minOf(w, eye.x + span + 1)) {
                    val dx = (x - eye.x).toFloat()
                    val dy = (y - eye.y).toFloat()
                    val d2 = dx * dx + dy * dy
                    if (d2 >= r2) continue
                    // Inverse mapping: k is 1 - amount at the centre and 1 at the rim, so pixels
                    // sample nearer the eye; e.g. amount 0.3 with d2/r2 = 0.25 gives k = 0.775.
                    val k = 1f - amount * (1f - d2 / r2)
                    val sx = (eye.x + dx * k).toInt().coerceIn(0, w - 1)
                    val sy = (eye.y + dy * k).toInt().coerceIn(0, h - 1)
                    dst[y * w + x] = src[sy * w + sx]
                }
            }
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(dst, 0, w, 0, 0, w, h) }
    }

    /**
     * Pushes the face contour towards the middle of the face (local translation warp around each
     * contour point, radius a quarter of the face width).
     */
    fun slimFace(bitmap: Bitmap, rightPoints: ArrayList<MLPosition>?, leftPoints: ArrayList<MLPosition>?, strength: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val points = (leftPoints ?: arrayListOf()) + (rightPoints ?: arrayListOf())
        // Strength 0..10 maps to 0..0.2 of each point's distance to the centre line.
        val amount = strength.coerceIn(0, 10) * 0.02f
        if (points.isNotEmpty() && amount > 0f) {
            val centreX = points.map { it.x }.average().toFloat()
            val faceWidth = points.maxOf { it.x } - points.minOf { it.x }
            // At least 1 px, so a single point or a zero-width contour still gives a radius.
            val radius = maxOf(faceWidth / 4f, 1f)
            val r2 = radius * radius
            var src = pixels.copyOf()
            for (p in points) {
                // Each point moves horizontally towards the contour's mean x; a point already on
                // it is skipped.
                val mx = (centreX - p.x) * amount
                if (mx == 0f) continue
                // Each point warps a fresh copy of the previous result, so the points' effects add
                // up in turn.
                val out = src.copyOf()
                for (y in maxOf(0, (p.y - radius).toInt()) until minOf(h, (p.y + radius).toInt() + 1)) {
                    for (x in maxOf(0, (p.x - radius).toInt()) until minOf(w, (p.x + radius).toInt() + 1)) {
                        val dx = x - p.x
                        val dy = y - p.y
                        val d2 = dx * dx + dy * dy
                        if (d2 >= r2) continue
                        // f is largest at the point, r²/(r² + mx²), and 0 at the rim; e.g. radius
                        // 20 and mx 10 give f = 0.8 and a 6.4 px shift there.
                        val f = (r2 - d2) / (r2 - d2 + mx * mx)
                        val sx = (x - f * f * mx).toInt().coerceIn(0, w - 1)
                        out[y * w + x] = src[y * w + sx]
                    }
                }
                src = out
            }
            src.copyInto(pixels)
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, w, 0, 0, w, h) }
    }
}
