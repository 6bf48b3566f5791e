package feedad

import android.app.Activity
import android.widget.FrameLayout
import com.brivaza.adbase.base.AdDisplay

/**
 * Puts the feed ad's view into the container, and takes it out again on release.
 */
class AdContainerListener(val activity: Activity, val container: FrameLayout) : AdDisplay<AdResult> {

    override fun show(wrapper: AdResult) {
        val view = wrapper.ad?.adView ?: return
        // Clearing first keeps at most one ad view in the container. A result without an ad view
        // leaves the container as it is.
        container.removeAllViews()
        container.addView(view)
    }

    override fun release(wrapper: AdResult) {
        // Only removes the views.
        container.removeAllViews()
    }
}
