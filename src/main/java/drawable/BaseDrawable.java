/*
 * Base drawable that stores alpha and colour filter on one anti-aliased paint, which subclasses
 * draw with. Each of these changes calls invalidateSelf so the drawable repaints.
 */
package drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Drawable that paints with one shared paint; subclasses only draw.
 */
public abstract class BaseDrawable extends Drawable {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported whatever alpha is set, so the framework always assumes some
        // pixels may be partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
