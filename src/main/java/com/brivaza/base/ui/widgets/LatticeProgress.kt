/*
 * Draws a progress bar as lattice equal blocks separated by gaps, with the first block rounded on
 * its left and the last on its right. Attributes supply max, progress, lattice, both colors and a
 * radius. onMeasure sizes the view from BLOCK_SIZE when the parent leaves it unconstrained, and
 * onDraw lays the blocks across the padded width. Setting progress or lattice schedules a redraw;
 * changing max or the colors does not.
 */
package com.brivaza.base.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.brivaza.base.R
import com.brivaza.base.utils.dpToPx

class LatticeProgress(
    context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : View(context, set, defStyleAttr, defStyleRes) {

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0, 0)


    var max: Int = 100
    var progress = 0
        set(value) {
            field = value
            postInvalidate()
        }

    var lattice = 10
        set(value) {
            field = value
            postInvalidate()
        }


    var progressColor = Color.WHITE

    var secondaryColor = Color.WHITE


    private val paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }


    private val rect = RectF()

    /**
     * Radii are in addRoundRect order, as x/y pairs going clockwise from top-left; the left array
     * rounds pairs 0 and 3, the right array pairs 1 and 2.
     */
    private lateinit var leftInnerRadius: FloatArray

    private lateinit var rightInnerRadius: FloatArray

    private val path = Path()

    private fun drawBlock(canvas: Canvas, bounds: RectF, index: Int) {
        path.reset()
        when {
            // With lattice 1 this first branch wins, so only the left end of the single block is
            // rounded.
            index == 0 -> path.addRoundRect(bounds, leftInnerRadius, Path.Direction.CW)
            index == lattice - 1 -> path.addRoundRect(bounds, rightInnerRadius, Path.Direction.CW)
            else -> path.addRect(bounds, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }


    /**
     * Runs after paint, rect and path are initialized above it, and fills the lateinit radii
     * before any draw can use them.
     */
    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        readAttributes(context, set)
    }

    private fun readAttributes(context: Context, set: AttributeSet?) {
        val array = context.obtainStyledAttributes(set, R.styleable.latticeProgress)
        max = array.getInteger(R.styleable.latticeProgress_max, 100)
        progress = array.getInteger(R.styleable.latticeProgress_progress, 53)
        lattice = array.getInteger(R.styleable.latticeProgress_lattice, 10)
        progressColor = array.getColor(R.styleable.latticeProgress_progressColor, Color.YELLOW)
        secondaryColor =
            array.getColor(R.styleable.latticeProgress_secondaryColor, Color.GREEN)
        val radius = array.getDimension(R.styleable.latticeProgress_radius, 20f)
        applyCornerRadius(radius)
        array.recycle()
    }

    private fun applyCornerRadius(radius: Float) {
        leftInnerRadius = FloatArray(8).apply {
            fill(0f)
        }.let {
            it[0] = radius
            it[1] = radius
            it[6] = radius
            it[7] = radius
            it
        }
        rightInnerRadius = FloatArray(8).apply {
            fill(0f)
        }.let {
            it[2] = radius
            it[3] = radius
            it[4] = radius
            it[5] = radius
            it
        }
    }


    override fun onDraw(canvas: Canvas) {
        // Each gap between blocks is a fifth of a block's width
        val blockWidth =
            ((measuredWidth - paddingLeft - paddingRight) / (lattice.toFloat() + (lattice - 1) * 1 / 5f)).toFloat()
        val blockHeight = (measuredHeight - paddingTop - paddingBottom).toFloat()
        // Overrides the attribute radius so that block ends become half circles of the current
        // height.
        applyCornerRadius(blockHeight / 2)
        // The defaults, 53 of 100 over 10 blocks, give 5.3; a zero max makes this Infinity or NaN.
        val realProgress = (progress * 1f / max) * lattice
        val top = paddingTop.toFloat()
        val bottom = paddingTop + blockHeight
        for (i in 0 until lattice) {
            // Blocks that end at or below realProgress take secondaryColor: for 5.3, that is
            // blocks 0 to 4.
            paint.color = if (realProgress < (i.toFloat() + 1)) progressColor
            else secondaryColor
            // Each step is one block plus a gap of a fifth of a block; lattice 10 splits the width
            // into 11.8 block widths.
            val left = paddingLeft.toFloat() + i.toFloat() * blockWidth * 6 / 5
            val right = left + blockWidth
            rect.set(left, top, right, bottom)
            drawBlock(canvas, rect, i)
            // Only the block holding the fractional end, block 5 for 5.3, gets an overlay 0.3 of
            // its width in secondaryColor.
            if (realProgress > i.toFloat() && realProgress.toInt() == i) {
                rect.set(left, top, left + (realProgress - i.toFloat()) * blockWidth, bottom)
                paint.color = secondaryColor
                drawBlock(canvas, rect, i)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The width is computed only in UNSPECIFIED mode: lattice blocks of BLOCK_SIZE plus
        // lattice-1 gaps of a fifth of a block.
        if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST) {
            widthSize =
                (paddingLeft + paddingRight + BLOCK_SIZE * lattice + BLOCK_SIZE * (lattice - 1) * 1 / 5f).toInt()
        }
        // Under AT_MOST the height also falls back to MIN_HEIGHT plus padding.
        if (heightMode != MeasureSpec.EXACTLY) heightSize =
            paddingTop + paddingBottom + MIN_HEIGHT
        setMeasuredDimension(widthSize, heightSize)
    }

    companion object {
        private val BLOCK_SIZE = dpToPx(15)
        val MIN_HEIGHT = BLOCK_SIZE / 3
    }
}
