/*
 * Contract the sticker host works through: drawing; bounds and the four control hit rectangles for
 * touch tests; translate, scale, rotation and a combined corner drag; content through setData; and
 * listeners, added by addCallback, for rotation and scale changes.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.RectF;

import model.StickerData;
import callback.StickerCallback;

/**
 * 贴纸item 接口
 */
public interface StickerItem {
    void draw(Canvas canvas);

    boolean isLocked();

    void destroy();

    void setRotation(float rotation);

    RectF getFlipHitRect();

    RectF getScaleHitRect();

    RectF getRotateHitRect();

    boolean isShowControls();

    void setShowControls(boolean show);

    RectF getBounds();

    float getRotation();

    float getScale();

    void setData(StickerData stickerData);

    void setScale(float scale);

    void scaleAndRotate(float lastEventX, float lastEventY, float eventX, float eventY);

    void translate(float dx, float dy);

    RectF getDeleteHitRect();

    void addCallback(StickerCallback callback);
}
