package util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Point and rectangle geometry for the stickers.
 */
public class GeometryUtils {

    /**
     * Rotates the point in place about (cx, cy) by the given degrees.
     */
    public static void rotatePoint(Point point, float cx, float cy, float degrees) {
        float[] pts = {point.x, point.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, cx, cy);
        matrix.mapPoints(pts);
        // Rounding keeps the point on whole pixels: (10, 0) turned 90 degrees about (0, 0) becomes
        // (0, 10).
        point.set(Math.round(pts[0]), Math.round(pts[1]));
    }

    /**
     * Scales the rect in place about its centre.
     */
    public static void scaleRect(RectF rect, float scale) {
        float w = rect.width() * scale;
        float h = rect.height() * scale;
        float cx = rect.centerX();
        float cy = rect.centerY();
        // Example: (0, 0, 100, 50) scaled by 2 becomes (-50, -25, 150, 75); the centre (50, 25)
        // stays.
        rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /**
     * Moves the rect in place so that its centre is rotated about (cx, cy) by the given degrees;
     * its size stays the same.
     */
    public static void rotateRect(RectF rect, float cx, float cy, float degrees) {
        float[] center = {rect.centerX(), rect.centerY()};
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, cx, cy);
        matrix.mapPoints(center);
        // Only the centre's shift is applied: a rect centred at (10, 0), turned 90 about the
        // origin, moves by (-10, 10).
        rect.offset(center[0] - rect.centerX(), center[1] - rect.centerY());
    }

    /**
     * Grows rect by one line: the width becomes the larger of its own and the added rect's width
     * plus dx, and the bottom moves down by dy.
     */
    public static void extendRect(Rect rect, Rect added, int dx, int dy) {
        // The left edge never moves: with left 0, width 50, an added width of 60 and dx 5, right
        // becomes 65.
        rect.right = rect.left + Math.max(rect.width(), added.width() + dx);
        rect.bottom = rect.bottom + dy;
    }
}
