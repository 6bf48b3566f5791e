/*
 * Screen metrics helpers. Widths and the status bar height come from DensityUtils, and the height
 * is read here.
 */
package app.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import density.DensityUtils

object ScreenUtils {

    /**
     * screenWidth and getScreenWidth return the same DensityUtils value.
     */
    fun screenWidth(context: Context): Int = DensityUtils.getScreenWidth(context)

    fun getScreenWidth(context: Context): Int = DensityUtils.getScreenWidth(context)

    /**
     * With includeDecor the whole display height (status and navigation bars included), else the
     * app's usable height.
     */
    fun screenHeight(context: Context, includeDecor: Boolean): Int {
        if (!includeDecor) {
            return context.resources.displayMetrics.heightPixels
        }
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getRealMetrics reports the display's full size, while the resources' displayMetrics
        // height can leave out the system bars.
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    fun statusBarHeight(context: Context): Int = DensityUtils.getStatusBarHeight(context)
}
