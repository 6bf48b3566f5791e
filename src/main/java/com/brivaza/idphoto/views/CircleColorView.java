/*
 * Draws a filled disc inside a ring. A border-coloured circle at the outer radius is painted
 * first, then a fill-coloured circle at 80% of that radius is painted over it. onMeasure derives
 * both radii from the smaller measured side, and onDraw reuses them, applying fillColor to its
 * paint on every draw.
 */
package com.brivaza.idphoto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 一个圆形颜色显示视图
 */
public class CircleColorView extends View {

    public int viewWidth;              //宽度
    public int viewHeight;             //高度
    public int outerRadius;            //外圈半径
    public int innerRadius;            //内圈半径
    public int borderColor = 0xffeeeeee; //边框颜色
    /**
     * Starts at 0, which is fully transparent, so only the ring shows until setColor is called.
     */
    public int fillColor;              //填充颜色
    public Paint fillPaint;
    public Paint borderPaint;

    public CircleColorView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        // FILL rather than STROKE: the border is a whole disc, and only the band between the two
        // radii stays visible once the fill disc covers its middle.
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(borderColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setColor(fillColor);
        // The centre uses integer division, so a width of 101 pixels centres at 50.
        canvas.drawCircle(viewWidth / 2,viewHeight / 2,outerRadius,borderPaint);
        // Order matters, because drawing the fill first would let the border disc hide it.
        canvas.drawCircle(viewWidth / 2,viewHeight / 2,innerRadius,fillPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // A 100x60 view gives an outer radius of 30 and an inner radius of 24, a ring 6 pixels
        // wide.
        outerRadius = Math.min(viewWidth,viewHeight)/2;
        innerRadius = (int) (outerRadius * 0.8f);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // Unlike setColor, this does not call invalidate, so the new colour appears at the next
        // redraw.
        borderPaint.setColor(color);
    }

    public void setColor(int color) {
        fillColor = color;
        invalidate();
    }
}
