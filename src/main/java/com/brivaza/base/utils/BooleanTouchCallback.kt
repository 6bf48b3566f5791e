/*
 * Adapts a Boolean-only callback to the (Boolean, PointF) callback shape by discarding the point.
 */
package com.brivaza.base.utils

import android.graphics.PointF

class BooleanTouchCallback(private val cb: (Boolean) -> Unit) : (Boolean, PointF) -> Unit {
    override fun invoke(p1: Boolean, p2: PointF) {
        cb(p1)
    }
}
