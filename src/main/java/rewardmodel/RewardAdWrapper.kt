package rewardmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.brivaza.adbase.base.AdController
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * Holds one reward video ad and, once it is closed, whether the reward was earned.
 */
class RewardAdWrapper(val request: RewardAdRequest) : AdController<TTRewardVideoAd>() {

    /**
     * Stays 0 unless setRewardResult changes it; only the value 1 counts as earned.
     */
    private var rewardResult = 0
    private val result = MutableLiveData<Boolean>()

    override fun destroyAd(ad: TTRewardVideoAd) {
        ad.mediationManager.destroy()
    }

    // 1 = the reward was earned, 0 = it was not.
    fun setRewardResult(result: Int) {
        rewardResult = result
    }

    // The ad was closed: report the reward result and release the ad.
    fun close() {
        // postValue lets close run off the main thread; observers get the value later, on the main
        // thread.
        result.postValue(rewardResult == 1)
        recycle()
    }

    /**
     * callback gets true when the closed ad earned its reward, false otherwise.
     */
    fun onResult(owner: LifecycleOwner, callback: (Boolean) -> Unit): RewardAdWrapper {
        // LiveData replays the last result, so an observer added after close still gets it, and
        // only while owner is started.
        result.observe(owner) { callback(it) }
        return this
    }

    fun showReward(owner: LifecycleOwner, callback: (Boolean) -> Unit): RewardAdWrapper = onResult(owner, callback)
}
