/*
 * Sticker data that holds the given bitmap in a public field and always reports type 0.
 */
package model;

import android.graphics.Bitmap;

/**
 * A bitmap sticker (type 0).
 */
public class ImageStickerData implements StickerData {
    public Bitmap bitmap;

    public ImageStickerData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getType() {
        return 0;
    }
}
