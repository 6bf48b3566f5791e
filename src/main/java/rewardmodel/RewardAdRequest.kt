package rewardmodel

import adloader.AdRequest
import com.brivaza.adbase.base.AdType

/**
 * A reward video request; the optional fields are handed to the SDK only when set.
 */
class RewardAdRequest(
    codeId: String,
    val userId: String? = null,
    val extra: Any? = null,
    val rewardAmount: Number? = null,
    val rewardName: String? = null,
    // When true the user is told once the reward is earned that the video may be skipped.
    val isSkippable: Boolean = false
) : AdRequest(codeId, AdType.REWARD) {

    // The user waits for a reward video, so its loading is shown.
    override fun needsObserve(): Boolean = true
}
