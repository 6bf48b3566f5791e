/*
 * Holds the shared state of a sticker that can be moved, scaled and rotated over a View: a bounds
 * rectangle, a rotation in degrees, a scale kept between minScale and maxScale, and four corner
 * control icons. A subclass must create bounds and all eight control rectangles before any
 * transform runs. setScale, setRotation, scaleAndRotate and translate each end in updateControls,
 * which moves every control rectangle and then reports the current rotation and scale to the
 * registered callbacks. destroy reports (0, 1) once and then drops all callbacks.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.brivaza.sticker.R;

import callback.StickerCallback;
import util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStickerItem implements StickerItem {
    public View view;
    public boolean locked;
    /**
     * Degrees about the bounds centre; scaleAndRotate adds to it without wrapping, so it can grow
     * past 360 or below -360.
     */
    public float rotation;
    /**
     * Not created here: each subclass builds it, and every transform method reads it.
     */
    public RectF bounds;
    public float scale = 1f;
    public float minScale = 0.15f;
    public float maxScale = 3f;
    public boolean showControls = false;
    /**
     * Pixel gap between the drawn content and bounds on each side, applied by the subclasses.
     */
    public int padding = 20;
    /**
     * Each control has a drawn rectangle, which stays axis-aligned because the canvas is rotated
     * at draw time, and a hit rectangle, which updateControls passes with the rotation to
     * GeometryUtils.rotateRect so touch tests follow the rotated frame.
     */
    public RectF flipRect, flipHitRect;
    public RectF scaleRect, scaleHitRect;
    public RectF rotateRect, rotateHitRect;
    public RectF deleteRect, deleteHitRect;
    public Paint borderPaint = new Paint();
    public Bitmap scaleBitmap, flipBitmap, deleteBitmap, rotateBitmap;
    /**
     * Each entry is called with (rotation, scale) on every updateControls and with (0, 1) on
     * destroy; null entries are skipped.
     */
    public List<StickerCallback> callbacks = new ArrayList<>();

    public BaseStickerItem(Context context, View view) {
        this.view = view;
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4f);
        // The icon fields are still null while this constructor runs, so all four icons are
        // decoded from resources for every item.
        if (flipBitmap == null) {
            flipBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_second);
        }
        if (scaleBitmap == null) {
            scaleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_fourth);
        }
        if (deleteBitmap == null) {
            deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_first);
        }
        if (rotateBitmap == null) {
            rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_third);
        }
    }

    @Override
    public void addCallback(StickerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public RectF getFlipHitRect() {
        return flipHitRect;
    }

    @Override
    public RectF getScaleHitRect() {
        return scaleHitRect;
    }

    @Override
    public boolean isShowControls() {
        return showControls;
    }

    @Override
    public void destroy() {
        // Callbacks receive (0, 1) as a final rotation and scale, and the list is then emptied, so
        // later updates reach nobody.
        for (StickerCallback callback : callbacks) {
            if (callback != null) {
                callback.call(0, 1);
            }
        }
        callbacks.clear();
    }

    @Override
    public void setShowControls(boolean show) {
        showControls = show;
    }

    @Override
    public RectF getRotateHitRect() {
        return rotateHitRect;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setRotation(float rotation) {
        // No range is applied; the hit rectangles are re-placed at once for the new angle.
        this.rotation = rotation;
        updateControls();
    }

    @Override
    public void setScale(float scale) {
        // Out-of-range values are ignored, not pinned, so the scale and bounds stay as they were.
        if (scale < minScale || scale > maxScale) {
            return;
        }
        // Bounds are scaled by the ratio of new to old scale, for example 1.0 to 1.5 gives 1.5,
        // and 1.5 to 0.75 gives 0.5. Scale is never zero here because it never goes below
        // minScale.
        float zoom = scale / this.scale;
        this.scale = scale;
        GeometryUtils.scaleRect(bounds, zoom);
        updateControls();
    }

    @Override
    public void scaleAndRotate(float lastX, float lastY, float x, float y) {
        // Half the bounds diagonal, the distance from the centre to a corner; bounds of 300 by 400
        // give 250.
        float newDiagonalLength = (float) Math.sqrt((bounds.width() * bounds.width() + bounds.height() * bounds.height()) / 4);

        float distanceToCenterX = x - bounds.centerX();
        float distanceToCenterY = y - bounds.centerY();
        float newDistance = (float) Math.sqrt(distanceToCenterX * distanceToCenterX + distanceToCenterY * distanceToCenterY);

        // The size change is measured against the current corner, not the previous touch. With
        // that 250 half-diagonal, a touch 300 from the centre gives 1.2 and a touch on the corner
        // gives 1.
        float scaleFactor = newDistance / newDiagonalLength;

        double distanceCurrentToInit = distance(lastX, lastY, bounds.centerX(), bounds.centerY());
        double distanceFourthToInit = distance(x, y, lastX, lastY);
        double distanceCurrentToFourth = distance(x, y, bounds.centerX(), bounds.centerY());

        // The law of cosines gives the angle at the centre between the last and current touch
        // points. Rounding can push the value just past 1 or -1, where acos would return NaN, so
        // it is pinned. A touch on the centre itself has no angle (0 / 0), and turns nothing.
        double cosB = (distanceCurrentToInit * distanceCurrentToInit + distanceCurrentToFourth * distanceCurrentToFourth - distanceFourthToInit * distanceFourthToInit)
                / (distanceCurrentToInit * 2 * distanceCurrentToFourth);
        if (cosB > 1) {
            System.out.println(" sf:" + scaleFactor + " cosB:" + cosB);
            cosB = 1;
        } else if (cosB < -1) {
            cosB = -1;
        }
        // The unsigned angle between the two touches is converted to degrees, 0 to 180; a cosine
        // of 0 gives 90.
        float B = Double.isNaN(cosB) ? 0 : (float) (Math.acos(cosB) / Math.PI * 180);

        // Vectors from the centre to the previous and to the current touch, used only to choose
        // the turn direction.
        float vectorx1 = lastX - bounds.centerX();
        float vectorx2 = x - bounds.centerX();
        float vectory1 = lastY - bounds.centerY();
        float vectory2 = y - bounds.centerY();

        // 判断旋转方向
        boolean reverse = false;
        if (vectorx1 == 0) {
            if ((vectorx2 > 0 && vectory1 >= 0 && vectory2 >= 0) ||
                    (vectorx2 < 0 && vectory1 < 0 && vectory2 < 0)) {
                reverse = true;
            }
        } else if (vectorx2 == 0) {
            if ((vectorx1 < 0 && vectory1 >= 0 && vectory2 >= 0) ||
                    (vectorx1 > 0 && vectory1 < 0 && vectory2 < 0)) {
                reverse = true;
            }
        } else if (vectorx1 != 0 && vectorx2 != 0 && vectory1 / vectorx1 < vectory2 / vectorx2) {
            if ((vectorx1 < 0 && vectorx2 > 0 && vectory1 >= 0 && vectory2 >= 0) ||
                    (vectorx2 < 0 && vectorx1 > 0 && vectory1 < 0 && vectory2 < 0)) {
                reverse = true;
            }
        } else if (!((vectorx2 < 0 && vectorx1 > 0 && vectory1 >= 0 && vectory2 >= 0) ||
                (vectorx2 > 0 && vectorx1 < 0 && vectory1 < 0 && vectory2 < 0))) {
            reverse = true;
        }

        // With y growing downwards, going from centre offset (10, 0) to (10, 10) gives slopes 0 <
        // 1 and no matching sign case, so B stays positive, which is clockwise. Going from (10,
        // 10) to (10, 0) reaches the last branch, so B is negated.
        if (reverse) {
            B = -B;
        }

        // The scale field is set to the new value first. It is then pinned at maxScale, or at
        // minScale when it falls to or below it, and in that case the bounds are left unscaled
        // for this step.
        float newScale = scale * scaleFactor;
        this.scale = newScale;
        boolean clamped = false;
        if (newScale <= minScale) {
            this.scale = minScale;
            clamped = true;
        } else if (newScale >= maxScale) {
            this.scale = maxScale;
            clamped = true;
        }

        if (!clamped) {
            GeometryUtils.scaleRect(bounds, scaleFactor);
        }
        // The turn is added to the current rotation, so every drag step rotates relative to the
        // previous one.
        rotation = rotation + B;
        updateControls();
    }

    @Override
    public RectF getDeleteHitRect() {
        return deleteHitRect;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void translate(float x, float y) {
        bounds.offset(x, y);
        updateControls();
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    /**
     * Each drawn and hit square keeps its size, and its top-left is set 25 px up and left of a
     * bounds corner. With the 50 px squares the subclasses build, each icon is centred on its
     * corner: scale bottom-right, delete top-left, flip top-right, rotate bottom-left.
     */
    public void updateControls() {
        scaleRect.offsetTo(bounds.right - 25, bounds.bottom - 25);
        deleteRect.offsetTo(bounds.left - 25, bounds.top - 25);
        flipRect.offsetTo(bounds.right - 25, bounds.top - 25);
        rotateRect.offsetTo(bounds.left - 25, bounds.bottom - 25);

        scaleHitRect.offsetTo(bounds.right - 25, bounds.bottom - 25);
        deleteHitRect.offsetTo(bounds.left - 25, bounds.top - 25);
        flipHitRect.offsetTo(bounds.right - 25, bounds.top - 25);
        rotateHitRect.offsetTo(bounds.left - 25, bounds.bottom - 25);

        GeometryUtils.rotateRect(scaleHitRect, bounds.centerX(), bounds.centerY(), rotation);
        GeometryUtils.rotateRect(flipHitRect, bounds.centerX(), bounds.centerY(), rotation);
        GeometryUtils.rotateRect(deleteHitRect, bounds.centerX(), bounds.centerY(), rotation);
        GeometryUtils.rotateRect(rotateHitRect, bounds.centerX(), bounds.centerY(), rotation);

        // Callbacks run only after all rectangles are in place, so a listener that reads the hit
        // rectangles sees the new layout.
        for (StickerCallback callback : callbacks) {
            if (callback != null) {
                callback.call(this.getRotation(), this.getScale());
            }
        }
    }

    /**
     * Straight-line distance between the two points, computed in float.
     */
    public final float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }
}
