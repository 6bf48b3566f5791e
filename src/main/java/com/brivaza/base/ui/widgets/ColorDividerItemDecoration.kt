/*
 * getItemOffsets and onDraw work as a pair. The first leaves a gap after every item, and the
 * second paints a rectangle into that gap for each child currently laid out, so the last row gets
 * one too.
 */
package com.brivaza.base.ui.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A plain coloured line between rows: orientation 1 (vertical list) draws it under each row,
 * inset by padding on both ends, size pixels thick.
 */
class ColorDividerItemDecoration(
    private val orientation: Int,
    color: Int,
    private val padding: Int,
    private val size: Float,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) {
            // size.toInt() truncates, so a size of 1.5f reserves 1 px while onDraw paints 1.5 px.
            outRect.set(0, 0, 0, size.toInt())
        } else {
            // Any orientation other than RecyclerView.VERTICAL is treated as horizontal.
            outRect.set(0, 0, size.toInt(), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == RecyclerView.VERTICAL) {
                // Drawn from child.bottom, into the gap getItemOffsets reserved below the row.
                val top = child.bottom.toFloat()
                c.drawRect((child.left + padding).toFloat(), top, (child.right - padding).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, (child.top + padding).toFloat(), left + size, (child.bottom - padding).toFloat(), paint)
            }
        }
    }
}
