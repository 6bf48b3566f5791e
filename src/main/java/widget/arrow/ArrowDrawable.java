/*
 * Draws a downward-pointing arrow that fills the drawable's bounds. A vertical shaft runs from the
 * top centre, and a 45-degree head ends at the bottom centre tip. The path is cached in arrowPath
 * and rebuilt only when the bounds size changes since the last draw, then filled with the paint
 * inherited from BaseDrawable.
 */
package widget.arrow;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import drawable.BaseDrawable;

public class ArrowDrawable extends BaseDrawable {

    public int lastWidth = 0;
    public int lastHeight = 0;
    public Path arrowPath = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();

        // lastWidth and lastHeight start at 0, so the first draw with non-empty bounds builds the
        // path. Example: a width of 225 gives a shaft of 30, and a width of 100 gives 3000 / 225 =
        // 13 under integer division.
        if (lastWidth != width || lastHeight != height) {
            // Shaft width scales with the drawable: 30 units per 225 of width
            int shaftWidth = width * 30 / 225;
            arrowPath.reset();
            // 0.70710677 is cos 45°, the slope of the arrow head's edges
            float edge = (float) shaftWidth * 0.70710677F;
            // This is shaftWidth times √2, about 42.43 for a shaft of 30; it sets how far above
            // the tip the shaft's sides meet the head.
            float tailAHeight = (float) shaftWidth / 0.70710677F;
            // The path starts at the tip and runs clockwise: left wing, inner corner, up the
            // shaft's left side, across the top, down the right side, then the right wing.
            arrowPath.moveTo(width / 2f, height);
            arrowPath.lineTo(0, height / 2f);
            arrowPath.lineTo(edge, height / 2f - edge);
            arrowPath.lineTo(width / 2f - (float) shaftWidth / 2, height - tailAHeight - (float) shaftWidth / 2);
            arrowPath.lineTo(width / 2f - (float) shaftWidth / 2, 0);
            arrowPath.lineTo(width / 2f + (float) shaftWidth / 2, 0);
            arrowPath.lineTo(width / 2f + (float) shaftWidth / 2, height - tailAHeight - (float) shaftWidth / 2);
            arrowPath.lineTo(width - edge, height / 2f - edge);
            arrowPath.lineTo(width, height / 2f);
            arrowPath.close();
            // The size is recorded only after the rebuild, so the cache stays valid until the
            // bounds change.
            lastWidth = width;
            lastHeight = height;
        }
        
        canvas.drawPath(arrowPath, paint);
    }

}
