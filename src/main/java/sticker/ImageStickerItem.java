/*
 * Shows a bitmap sticker. setData takes the bitmap from ImageStickerData, and initFromBitmap sizes
 * and centres it in the parent view, building contentRect and bounds. setData then builds the
 * control squares on the bounds corners, so it must run before draw or any transform, after the
 * parent view has its size. After each transform, updateControls also re-insets contentRect by
 * padding inside bounds. draw rotates the canvas about the bounds centre, then draws the bitmap,
 * plus the frame and icons while controls are shown.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import model.ImageStickerData;
import model.StickerData;

public class ImageStickerItem extends BaseStickerItem {

    public Bitmap bitmap;
    public RectF contentRect;
    public ImageStickerData imageData;
    public Rect srcRect;
    public Paint bitmapPaint = new Paint();

    public ImageStickerItem(Context context, View view) {
        super(context, view);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
    }

    @Override
    public void draw(Canvas canvas) {
        drawImage(canvas, showControls);
    }

    @Override
    public void setData(StickerData stickerData) {
        if (stickerData == null) {
            return;
        }
        // Any other StickerData type fails here with a ClassCastException.
        imageData = (ImageStickerData) stickerData;
        bitmap = imageData.getBitmap();
        initFromBitmap(bitmap, view);

        // Each control square is 50 by 50, centred on one bounds corner.
        deleteRect = new RectF(bounds.left - 25, bounds.top - 25,
                bounds.left + 25, bounds.top + 25);
        scaleRect = new RectF(bounds.right - 25, bounds.bottom - 25,
                bounds.right + 25, bounds.bottom + 25);
        flipRect = new RectF(bounds.right - 25, bounds.top - 25,
                bounds.right + 25, bounds.top + 25);
        rotateRect = new RectF(bounds.left - 25, bounds.bottom - 25,
                bounds.left + 25, bounds.bottom + 25);

        // The hit rectangles start as copies of the drawn ones; the base class rotates them later.
        scaleHitRect = new RectF(scaleRect);
        flipHitRect = new RectF(flipRect);
        deleteHitRect = new RectF(deleteRect);
        rotateHitRect = new RectF(rotateRect);
    }

    @Override
    public void updateControls() {
        super.updateControls();
        // The inset stays at padding pixels whatever the scale; bounds 240 wide with padding 20
        // give content 200 wide.
        contentRect.set(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding);
    }

    public void drawImage(Canvas canvas, boolean isUiShow) {
        // A missing or recycled bitmap draws nothing, not even the frame.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        // The whole bitmap, srcRect, is stretched into contentRect under the rotation.
        canvas.drawBitmap(bitmap, srcRect, contentRect, null);

        // The frame and icons are drawn only when asked, inside the same rotation as the image.
        if (isUiShow) {
            canvas.drawRoundRect(bounds, 10, 10, borderPaint);
            canvas.drawBitmap(flipBitmap, null, flipRect, null);
            canvas.drawBitmap(scaleBitmap, null, scaleRect, null);
            canvas.drawBitmap(scaleBitmap, null, deleteRect, null);
        }
        canvas.restore();
    }

    /**
     * Sizes the sticker from the bitmap's aspect ratio. A landscape bitmap fixes the width and
     * derives the height, while portrait or square fixes the height. The larger side is capped at
     * half the parent width, and bitmaps whose larger side is under 200 are raised to 200. An 800
     * by 400 bitmap in a 1080 wide view gives 540 by 270, and 100 by 50 gives 200 by 100. A parent
     * not yet laid out has width 0, so a large bitmap would get size 0.
     */
    public final void initFromBitmap(Bitmap bitmap, View parent) {
        //默认坐标为bitmap大小
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        Log.d("ImageStickerItem", "bitmapWidth:" + bw);
        Log.d("ImageStickerItem", "bitmapHeight:" + bh);

        int initWidth, initHeight;

        float ratio = bw * 1f / bh;
        srcRect = new Rect(0, 0, bw, bh);
        int maxSize = Math.max(bw, bh);
        int minSize = Math.min(bw, bh);

        int parentMax = parent.getWidth() >> 1;

        if (ratio > 1) {
            if (maxSize > parentMax) {
                bw = parentMax;
            }
            if (maxSize >= 200) {
                initWidth = bw;
            } else {
                initWidth = 200;
            }
            initHeight = (int) (initWidth / ratio);
        } else {
            if (maxSize > parentMax) {
                bh = parentMax;
            }
            if (maxSize >= 200) {
                initHeight = bh;
            } else {
                initHeight = 200;
            }
            initWidth = (int) (initHeight * ratio);
        }
        //中心点
        int centerPointX = parent.getWidth() >> 1;
        int centerPointY = parent.getHeight() >> 1;

        //贴纸所在位置
        int left = centerPointX - (initWidth >> 1);
        int top = centerPointY - (initHeight >> 1);
        int right = left + initWidth;
        int bottom = top + initHeight;

        Log.d("ImageStickerItem", "initWidth:" + initWidth);
        Log.d("ImageStickerItem", "initHeight:" + initHeight);

        contentRect = new RectF(left, top, right, bottom);
        // Bounds are the content grown by padding on every side, leaving room for the frame and
        // the corner icons.
        bounds = new RectF(left - padding,
                top - padding,
                right + padding,
                bottom + padding);
        // A new image sticker starts with its controls visible.
        showControls = true;
    }


}
