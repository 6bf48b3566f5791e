package rewardmodel

import android.app.Activity
import com.brivaza.adbase.base.AdDisplay

/**
 * Plays the reward video over the activity once it has loaded.
 */
class RewardAdCallback(val activity: Activity) : AdDisplay<RewardAdWrapper> {

    override fun show(wrapper: RewardAdWrapper) {
        // With no loaded ad nothing is shown and no error is raised.
        wrapper.ad?.showRewardVideoAd(activity)
    }

    // The video plays on its own page, so nothing is left in the activity.
    override fun release(wrapper: RewardAdWrapper) {
    }
}
