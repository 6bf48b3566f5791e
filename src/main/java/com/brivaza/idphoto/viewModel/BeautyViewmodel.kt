/*
 * Runs face detection and eye or face reshaping on Dispatchers.Default through a single
 * FaceDetector, and publishes the outcomes as LiveData for observers. analyzerFace reports whether
 * a face was found. changeEye and changeFace both write their reshaped image into the same
 * resultBitmap. The detector is released when the view model is cleared.
 */
package com.brivaza.idphoto.viewModel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import app.data.FaceDetector
import com.brivaza.idphoto.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BeautyViewmodel : BaseViewModel() {
    /**
     * All three operations share this one detector instance.
     */
    private val faceProcessor = FaceDetector()
    val resultBitmap = MutableLiveData<Bitmap?>()
    val faceDetected = MutableLiveData<Boolean>()

    fun analyzerFace(bitmap: Bitmap) {
        launch({
            withContext(Dispatchers.Default) {
                // postValue is used because it can be called from any thread, unlike assigning
                // value.
                faceProcessor.detectFaces(bitmap) { found ->
                    faceDetected.postValue(found)
                }
            }
        })
    }

    fun changeEye(eyeValue: Float, faceValue:Float ) {
        launch(
            block = {
                val resultBitmap = withContext(Dispatchers.Default) {
                    // The local val holding this result shadows the property, which is why the
                    // property is assigned through this.resultBitmap.
                    faceProcessor.changeEyes(eyeValue,faceValue)
                }
                this.resultBitmap.value = resultBitmap
            },
            error = {
                resultBitmap.value = null
            }
        )
    }
    /**
     * Follows the same flow as changeEye, differing only in the detector method it calls; on error
     * the image LiveData is set to null.
     */
    fun changeFace(faceValue: Float, eyeValue: Float) {
        launch(
            block = {
                val resultBitmap = withContext(Dispatchers.Default) {
                    // The argument order is the reverse of changeEye, with face first and eye
                    // second, matching changeFace.
                    faceProcessor.changeFace(faceValue, eyeValue)
                }
                this.resultBitmap.value = resultBitmap
            },
            error = {
                resultBitmap.value = null
            }
        )

    }

    override fun onCleared() {
        super.onCleared()
        // The detector belongs to this view model, so it is freed here.
        faceProcessor.release()
    }
}
