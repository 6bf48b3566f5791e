/*
 * Builds four rounded backgrounds once, on first use of GradientPresets. Each shades between two
 * colors from bottom-left to top-right. Callers pick a drawable from the list by index.
 */
package app.common

import android.graphics.drawable.GradientDrawable

object GradientPresets {
val gradientDrawables: List<GradientDrawable> = listOf(
    GradientDrawable().apply {
        orientation = GradientDrawable.Orientation.BL_TR
        colors = intArrayOf(0xFF84B4E9.toInt(), 0xFF98D9F9.toInt())
        // The 10dp radius is turned into pixels with the system display metrics when the list is
        // built, not when it is drawn.
        cornerRadius = dpToPx(10f)
    },
    GradientDrawable().apply {
        orientation = GradientDrawable.Orientation.BL_TR
        colors =
            intArrayOf(0xFFE8AE7A.toInt(), 0xFFF9CF98.toInt())
        cornerRadius = dpToPx(10f)
    },
    GradientDrawable().apply {
        orientation = GradientDrawable.Orientation.BL_TR
        colors =
            intArrayOf(0xFFBB7AE8.toInt(), 0xFFD198F9.toInt())
        cornerRadius = dpToPx(10f)
    },
    GradientDrawable().apply {
        orientation = GradientDrawable.Orientation.BL_TR
        colors =
            intArrayOf(0xFF6BD9D3.toInt(), 0xFF9EF1ED.toInt())
        cornerRadius = dpToPx(10f)
    },
)
}
