/*
 * Text sticker whose layout is rebuilt at draw time from centerX, centerY, the lines list,
 * textPaint and scale, rather than from stored bounds. The constructor creates empty bounds and
 * control squares at the origin so the base updateControls has rectangles to move. setData resets
 * the position to the view centre, rotation to 0 and scale to 1, then loads the TextStickerData.
 * translate moves both bounds and the centre point, and drawText sets bounds from that centre.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import model.StickerData;
import model.TextStickerData;
import density.DensityUtils;
import util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class TextStickerItem extends BaseStickerItem {
    public Rect textBounds = new Rect();
    /**
     * The lasting position of the text; drawText derives bounds from it.
     */
    public float centerX = 0;
    public float centerY = 0;
    /**
     * A 32 dp font size converted to pixels for this device.
     */
    public int textSize;
    public TextPaint textPaint = new TextPaint();
    public TextPaint strokePaint = new TextPaint();
    /**
     * Text rows in display order; each is trimmed before it is measured.
     */
    public List<String> lines = new ArrayList<>(2);
    public int viewWidth;
    public TextStickerData textData;

    public TextStickerItem(Context context, View view) {
        super(context, view);
        textSize = DensityUtils.dpToPx(context, 32);
        // This starting scale is replaced by 1 when setData runs.
        scale = 0.8f;

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // Alignment ends as LEFT, since this call replaces the earlier CENTER.
        textPaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Left empty until drawText computes it from the text.
        bounds = new RectF();

        // 50 px control squares at the origin; updateControls moves them to the bounds corners.
        flipRect = new RectF(-25, -25, 25, 25);
        deleteRect = new RectF(-25, -25, 25, 25);
        rotateRect = new RectF(-25, -25, 25, 25);
        scaleRect = new RectF(-25, -25, 25, 25);

        flipHitRect = new RectF(flipRect);
        deleteHitRect = new RectF(deleteRect);
        rotateHitRect = new RectF(rotateRect);
        scaleHitRect = new RectF(scaleRect);

        setShowControls(true);
    }

    @Override
    public void draw(Canvas canvas) {
        drawItem(canvas, isShowControls());
    }

    @Override
    public void setData(StickerData stickerData) {
        if (stickerData == null) {
            return;
        }
        // The view must already be laid out. The halves use integer division, so a height of 1081
        // gives a centre of 540.
        viewWidth = view.getWidth();
        centerY = view.getHeight() / 2;
        rotation = 0;
        scale = 1f;
        centerX = viewWidth / 2;
        textData = (TextStickerData) stickerData;
        textData.load();
        throw null;
    }

    @Override
    public void translate(float x, float y) {
        super.translate(x, y);
        // The centre moves as well, because drawText rebuilds bounds from it; otherwise the text
        // would jump back on the next draw.
        centerX += x;
        centerY += y;
    }

    public void drawItem(Canvas canvas, boolean isUiShow) {
        if (!hasText()) {
            return;
        }
        drawText(canvas);
        drawFrame(canvas, isUiShow);
    }

    public final void drawFrame(Canvas canvas, boolean isUiShow) {
        // Controls are re-placed even when hidden, so the hit rectangles keep tracking the bounds
        // just set by drawText.
        updateControls();
        if (!isUiShow) {
            return;
        }
        canvas.save();
        // Rotation is about the bounds centre, matching the pivot used for the text and for the
        // hit rectangles.
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        canvas.drawRoundRect(bounds, 10, 10, borderPaint);

        canvas.drawBitmap(flipBitmap, null, flipRect, null);
        canvas.drawBitmap(scaleBitmap, null, scaleRect, null);
        canvas.drawBitmap(rotateBitmap, null, rotateRect, null);
        canvas.drawBitmap(deleteBitmap, null, deleteRect, null);
        canvas.restore();
    }


    /**
     * 计算所有行文本的区域，并按缩放和旋转设置画布
     */
    public void drawText(Canvas canvas) {
        // This copy of the centre, to the pixel, is what the lines are laid out around for this
        // frame.
        int centerX = Math.round(this.centerX);
        final int top;

        //计算出所有行文本的位置信息
        textBounds.set(0, 0, 0, 0);
        Rect lineBounds = new Rect();
        Paint p = textPaint;
        Paint.FontMetricsInt fmi = p.getFontMetricsInt();
        final int ascent = Math.abs(fmi.ascent);
        // One row is the ascent plus descent magnitudes of the current font.
        final int lineHeight = ascent + Math.abs(fmi.descent);
        for (int i = 0; i < lines.size(); i++) {
            String temp = lines.get(i).trim();
            p.getTextBounds(temp, 0, temp.length(), lineBounds);
            int height = lineBounds.height();
            // A blank line measures with no height, so it is given a zero-width box one row tall
            // and still takes up a row.
            if (height <= 0) {
                lineBounds.set(0, 0, 0, lineHeight);
            }
            GeometryUtils.extendRect(textBounds, lineBounds, 0, lineHeight);
        }
        // The block is centred vertically; a centre of 540 and a height of 120 give a top of 480.
        top = Math.round(centerY) - textBounds.height() / 2;
        // The measured box is shifted by the centre minus half its width horizontally, and by top
        // vertically.
        textBounds.offset(centerX - textBounds.width() / 2, top);
        bounds.set(textBounds.left - padding, textBounds.top - padding,
                textBounds.right + padding, textBounds.bottom + padding);
        // Bounds get the scale here, while the glyphs are scaled by the canvas below, so the frame
        // and the text grow together.
        GeometryUtils.scaleRect(bounds, scale);

        canvas.save();
        // Scale and rotation share the bounds centre as pivot, so the text turns and grows in
        // place.
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        prepareText();
        drawFirstLine(canvas, centerX, top, lineHeight, textPaint);
        throw null;
    }

    public final void drawFirstLine(Canvas canvas, int centerX, int top, int lineHeight, Paint p) {
        Paint.FontMetricsInt fmi = p.getFontMetricsInt();
        final int ascent = Math.abs(fmi.ascent);
        Rect lineBounds = new Rect();
        // An empty list draws nothing.
        if (lines.size() > 0) {
            String firstItem = lines.get(0).trim();
            p.getTextBounds(lines.get(0), 0, lines.get(0).length(), lineBounds);
            final int lineWidth = lineBounds.width();
            throw null;
        }
    }

    public boolean hasText() {
        throw null;
    }

    public final void prepareText() {
        throw null;
    }
}
