/*
 * Loads an image from a content URI or a file path, runs body segmentation on it off the main
 * thread, and publishes the result through bitmap. The bitmap published before is recycled before
 * the new one replaces it, so observers must not keep using the old instance.
 */
package com.brivaza.idphoto.viewModel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.BitmapRecycler
import app.common.ToastHelper as ToastUtils
import app.image.BitmapUtils
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.BaseViewModel
import com.brivaza.idphoto.segmentation.HWSegBodyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

class EditViewModel : BaseViewModel() {
    val loadingBitmap = MutableLiveData<Any>()
    val bitmap = MutableLiveData<Bitmap>()
    private fun segmentImage(clipPath: String): Bitmap {
        var loadBitmap: Bitmap
        if (clipPath.startsWith("content://")) {
            loadBitmap = BitmapUtils.loadBitmap(BaseApplication.getContext(), clipPath)
        } else {
            loadBitmap = BitmapUtils.loadBitmapFromFile(BaseApplication.getContext(), clipPath)
        }
        ToastUtils.show("original bitmap:$loadBitmap")
        // The executor below is blocked on at once, so the segmentation still runs synchronously
        // on the calling IO thread; it is shut down at once, so its thread ends with the task.
        val executor = Executors.newSingleThreadExecutor()
        val submit = executor.submit(
            HWSegBodyManager.get().segbody(loadBitmap, true)
        )
        executor.shutdown()
        return submit.get()
    }

    fun loadSegBitmap(clipPath: String) {

        viewModelScope.launch {
            val value = withContext(Dispatchers.IO) {
                segmentImage(clipPath)
            }
            // This runs back on the main thread once segmentation has finished, so the old bitmap
            // is released only after its replacement is ready.
            BitmapRecycler.recycle(bitmap.value)
            bitmap.value = value
        }
    }

}
