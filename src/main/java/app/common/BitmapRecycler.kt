package app.common

import android.graphics.Bitmap

object BitmapRecycler {

    /**
     * Null or already recycled bitmaps are left alone.
     */
    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        // The isRecycled check makes a second call on the same bitmap harmless.
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
