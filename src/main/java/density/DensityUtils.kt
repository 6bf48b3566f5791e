/*
 * Converts dp and sp to whole pixels from the display metrics, and reads the screen width and
 * status bar height. The alias methods all delegate to dp2px or getStatusBarHeight, so they give
 * the same results.
 */
package density

import android.content.Context

object DensityUtils {

    /**
     * Rounded to the nearest pixel: 10dp at density 2.75 gives 28.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun sp2px(context: Context, sp: Int): Int {
        // This uses the same rounding as dp2px but with scaledDensity, so the user's font scale is
        // included: 14sp at scaledDensity 3.0 gives 42 + 0.5, which truncates to 42.
        return (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * The system's status_bar_height dimen, 0 where the system has none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    @JvmStatic
    fun statusBarHeight(context: Context): Int = getStatusBarHeight(context)
}
