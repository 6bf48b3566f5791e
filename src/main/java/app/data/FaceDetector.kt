/*
 * Finds facial landmarks with the HMS ML face analyzer and reuses them to retouch the same
 * picture. detectFaces stores the bitmap and then asynchronously fills fields with the first
 * face's contour, split in two, and each eye's bounding box and centre. changeEyes and changeFace
 * read those fields and copy the stored bitmap. They chain ImageEffects slimming, transform and
 * eye enlargement in opposite orders. release hands the bitmap to BitmapRecycler and stops the
 * analyzer, after which both edit methods return null until a new bitmap is stored.
 */
package app.data

import android.graphics.Bitmap
import android.graphics.Point
import app.common.BitmapRecycler
import app.common.ImageEffects
import app.common.ToastHelper
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.common.MLPosition
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer
import com.huawei.hms.mlsdk.face.MLFaceShape
import java.io.IOException

class FaceDetector {
    /**
     * Created on the first detectFaces call and reused by later calls.
     */
    private var faceAnalyzer: MLFaceAnalyzer? = null
    private var leftEyeCenter: Point? = null
    private var rightEyeCenter: Point? = null
    /**
     * The eight bounds hold the eyes' bounding boxes; their widths give the enlargement radius,
     * 1.5 × width.
     */
    private var leftEyeMinX = 0f
    private var leftEyeMinY = 0f
    private var leftEyeMaxX = 0f
    private var leftEyeMaxY = 0f
    private var rightEyeMinX = 0f
    private var rightEyeMinY = 0f
    private var rightEyeMaxX = 0f
    private var rightEyeMaxY = 0f
    private var leftFacePoints: java.util.ArrayList<MLPosition>? = null
    private var rightFacePoints: java.util.ArrayList<MLPosition>? = null
    /**
     * Rotation and both scales are passed unchanged to ImageEffects.transform by both edit
     * methods.
     */
    private var rotationDegrees = 0f
    private val scaleX = 1f
    private val scaleY = 1f
    private var sourceBitmap: Bitmap? = null
    private var faceDetected = false

    /**
     * Returns once the analysis is queued, without waiting for it; the fields are only valid after
     * callback(true) has been called from the success listener.
     */
    suspend fun detectFaces(bitmap: Bitmap, callback: (Boolean) -> Unit) {
        if (faceAnalyzer == null) {
            faceAnalyzer = MLAnalyzerFactory.getInstance().faceAnalyzer
        }
        // Stored before analysis so the edits work on the analysed frame; the caller's bitmap is
        // kept by reference.
        sourceBitmap = bitmap
        val frame = MLFrame.fromBitmap(bitmap)
        faceAnalyzer!!
            .asyncAnalyseFrame(frame)
            .addOnSuccessListener { faces ->
                if (faces.size > 0) {
                    faceDetected = true
                    // Only the first detected face is used; its face shape is the contour.
                    val face = faces[0]
                        .getFaceShape(MLFaceShape.TYPE_FACE).points
                    // The face contour is split into two halves
                    leftFacePoints?.clear()
                    // With an odd number of contour points, e.g. 9, size / 2 is 4, so indices 0–3
                    // go left and 4–8 go right.
                    leftFacePoints = java.util.ArrayList()
                    var index = 0
                    while (index < face.size / 2) {
                        leftFacePoints?.add(face[index])
                        ++index
                    }
                    rightFacePoints?.clear()
                    rightFacePoints = java.util.ArrayList()
                    index = face.size / 2
                    while (index < face.size) {
                        rightFacePoints?.add(face[index])
                        ++index
                    }
                    // The left eye shape's bounding box gives the eye width and centre.
                    val leftEye = faces[0]
                        .getFaceShape(MLFaceShape.TYPE_LEFT_EYE).points
                    // Min and max both start from the first point; an eye shape with no points
                    // would throw here.
                    leftEyeMinX = leftEye[0].x.toFloat()
                    leftEyeMinY = leftEye[0].y.toFloat()
                    leftEyeMaxX = leftEye[0].x.toFloat()
                    leftEyeMaxY = leftEye[0].y.toFloat()
                    var x = 0
                    while (x < leftEye.size) {
                        if (leftEye[x].x.toFloat() < leftEyeMinX) {
                            leftEyeMinX = leftEye[x].x.toFloat()
                        }
                        if (leftEye[x].x.toFloat() > leftEyeMaxX) {
                            leftEyeMaxX = leftEye[x].x.toFloat()
                        }
                        if (leftEye[x].y.toFloat() < leftEyeMinY) {
                            leftEyeMinY = leftEye[x].y.toFloat()
                        }
                        if (leftEye[x].y.toFloat() > leftEyeMaxY) {
                            leftEyeMaxY = leftEye[x].y.toFloat()
                        }
                        ++x
                    }

                    // Math.round rounds halves up, e.g. min x 100 and max x 141 give (241) / 2 =
                    // 120.5, so 121.
                    leftEyeCenter = Point(
                        Math.round((leftEyeMinX + leftEyeMaxX) / 2.0f),
                        Math.round((leftEyeMinY + leftEyeMaxY) / 2.0f)
                    )
                    // The right eye is computed the same way as the left.
                    val rightEye = faces[0]
                        .getFaceShape(MLFaceShape.TYPE_RIGHT_EYE).points
                    rightEyeMinX = rightEye[0].x.toFloat()
                    rightEyeMinY = rightEye[0].y.toFloat()
                    rightEyeMaxX = rightEye[0].x.toFloat()
                    rightEyeMaxY = rightEye[0].y.toFloat()
                    // Same bounding-box scan as the left eye, written with indices().
                    for (element in rightEye.indices) {
                        if (rightEye[element].x.toFloat() < rightEyeMinX) {
                            rightEyeMinX = rightEye[element].x.toFloat()
                        }
                        if (rightEye[element].x.toFloat() > rightEyeMaxX) {
                            rightEyeMaxX = rightEye[element].x.toFloat()
                        }
                        if (rightEye[element].y.toFloat() < rightEyeMinY) {
                            rightEyeMinY = rightEye[element].y.toFloat()
                        }
                        if (rightEye[element].y.toFloat() > rightEyeMaxY) {
                            rightEyeMaxY = rightEye[element].y.toFloat()
                        }
                    }
                    rightEyeCenter = Point(
                        Math.round((rightEyeMinX + rightEyeMaxX) / 2.0f),
                        Math.round((rightEyeMinY + rightEyeMaxY) / 2.0f)
                    )
                    // Called only after both eyes are stored, so a caller reacting to true sees
                    // complete fields.
                    callback(true)
                } else {
                    callback(false)
                    faceDetected = false
                }
            }
            .addOnFailureListener { e: Exception? ->
                faceDetected = false
                callback(false)
            }
    }

    /**
     * Face slimming, if any, comes first, then transform, and eye enlargement always runs last.
     */
    suspend fun changeEyes(eyeValue: Float, faceValue: Float): Bitmap? {
        // Proceeds when at least one eye centre exists.
        if (leftEyeCenter == null && rightEyeCenter == null) {
            ToastHelper.show("no eyes")
            return null
        }
        // Slider values are divided by 100 and truncated, e.g. 250 gives 2 and 99 gives 0.
        val eyeStrength = (eyeValue / 100.0f).toInt()
        val faceStrength = (faceValue / 100.0f).toInt()
        // A mutable ARGB_8888 copy is edited so the stored source stays unchanged for repeated
        // calls; without a stored bitmap the method returns null.
        val sourceImage = sourceBitmap?.copy(
            Bitmap.Config.ARGB_8888, true
        ) ?: return null
        val faceLeft = leftFacePoints
        val faceRight = rightFacePoints
        val leftEye = leftEyeCenter
        val rightEye = rightEyeCenter
        // Half the box width times 3, truncated, e.g. a width of 41 gives 20.5 × 3 = 61.5, so 61.
        val leftEyeSpan = ((leftEyeMaxX - leftEyeMinX) / 2.0f * 3.0f).toInt()
        val rightEyeSpan = ((rightEyeMaxX - rightEyeMinX) / 2.0f * 3.0f).toInt()

        // Slimming needs a positive strength and both contour halves; otherwise only the transform
        // is applied.
        val transformed = if (faceStrength > 0 && faceLeft != null && faceRight != null) {
            // slimFace takes the right half before the left.
            val slimmed = ImageEffects.slimFace(sourceImage, faceRight, faceLeft, faceStrength)
            ImageEffects.transform(slimmed, rotationDegrees, scaleX, scaleY)
        } else {
            ImageEffects.transform(sourceImage, rotationDegrees, scaleX, scaleY)
        }

        // The copy is handed to BitmapRecycler only after both effects have produced their output.
        BitmapRecycler.recycle(sourceImage)
        return ImageEffects.enlargeEyes(transformed, leftEye, rightEye, leftEyeSpan, rightEyeSpan, eyeStrength)
    }

    /**
     * Same pipeline as changeEyes but with the order reversed: eyes first, then face slimming last
     * using the face value.
     */
    suspend fun changeFace(faceValue: Float, eyeValue: Float): Bitmap? {
        // Proceeds when at least one contour half exists.
        if (leftFacePoints == null && rightFacePoints == null) {
            ToastHelper.show("no face")
            return null
        }
        val eyeStrength = (eyeValue / 100.0f).toInt()
        val faceStrength = (faceValue / 100.0f).toInt()
        val sourceImage = sourceBitmap?.copy(
            Bitmap.Config.ARGB_8888, true
        ) ?: return null
        val transformed: Bitmap
        val leftEye = leftEyeCenter
        val rightEye = rightEyeCenter
        // Enlargement needs a positive strength and both eye centres.
        if (eyeStrength > 0 && leftEye != null && rightEye != null) {
            val leftEyeSpan = (leftEyeMaxX - leftEyeMinX) / 2.0f * 3.0f
            val enlarged =
                ImageEffects.enlargeEyes(sourceImage, leftEye, rightEye, leftEyeSpan.toInt(), ((rightEyeMaxX - rightEyeMinX) / 2.0f * 3.0f).toInt(), eyeStrength)
            transformed = ImageEffects.transform(enlarged, rotationDegrees, scaleX, scaleY)
        } else {
            transformed = ImageEffects.transform(sourceImage, rotationDegrees, scaleX, scaleY)
        }

        BitmapRecycler.recycle(sourceImage)

        // Slimming always runs last here, even with strength 0, and reads the contour fields
        // directly.
        return ImageEffects.slimFace(transformed, rightFacePoints, leftFacePoints, faceStrength)
    }

    fun release() {
        // Nulling the bitmap makes later edit calls return null at their copy step.
        BitmapRecycler.recycle(sourceBitmap)
        sourceBitmap = null
        try {
            // A stop failure with IOException is reported as an error toast instead of being
            // thrown.
            faceAnalyzer?.stop()
        } catch (e: IOException) {
            ToastHelper.showError("e.message:" + e.message)
        }
    }
}
