/*
 * Paints a rounded rectangle with an optional outline, taking its fill colour from a plain colour
 * background set on the view. The first onDraw that finds a ColorDrawable background copies its
 * colour into fillPaint and removes the background. onMeasure supplies the rectangle that both
 * drawRoundRect calls use.
 */
package com.brivaza.idphoto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一个圆角矩形颜色显示视图
 */
public class ColorView extends View {

    public int viewWidth;              //宽度
    public int viewHeight;             //高度
    /**
     * Public with no setter and 0 by default, which gives square corners until it is assigned.
     */
    public int cornerRadius;           //圆角半径
    public RectF boundsRect;           //边界矩形
    /**
     * Both paints are created with the view: the fill takes the background colour, the border is a
     * stroke, transparent until setBorderColor gives it a colour.
     */
    public Paint fillPaint;
    public Paint borderPaint;

    /**
     * Only the two-argument constructor exists, the one used when the view is inflated from layout
     * XML.
     */
    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable background = getBackground();
        // Clearing the background stops the square background, which is drawn before onDraw, from
        // showing behind the rounded corners. After that this branch is skipped and fillPaint
        // keeps the copied colour, though a later colour background would pass through it again.
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            fillPaint.setColor(color);
            //背景色交给画笔绘制后清除背景
            setBackgroundDrawable(null);
        }
        // boundsRect is built in onMeasure, so drawing relies on a measure pass having run first.
        canvas.drawRoundRect(boundsRect,cornerRadius,cornerRadius,fillPaint);
        canvas.drawRoundRect(boundsRect,cornerRadius,cornerRadius,borderPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        boundsRect = new RectF(0,0,viewWidth,viewHeight);
    }

    public void setBorderColor(int color) {
        // The stroke width stays at the Paint default of 0, a one-pixel hairline. There is no
        // invalidate, so the change appears at the next redraw.
        borderPaint.setColor(color);
    }
}
