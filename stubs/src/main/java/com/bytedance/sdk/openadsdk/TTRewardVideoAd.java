// Stand-in for the Pangle ad SDK (not served): a loaded reward video ad, shown on a placeholder
// page. No video plays, so closing the page counts as a skip and the reward is never reported
// earned, unless a test has set testRewardEarned.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {
    /**
     * Only tests set this: when true, closing a shown reward video reports the video as watched
     * to the end and the reward as earned.
     */
    public static boolean testRewardEarned = false;

    private final MediationBaseManager mediationManager;
    private final MediationAdSlot mediationAdSlot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName, int errorCode,
                            String errorMsg);

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();
    }

    TTRewardVideoAd(AdSlot slot) {
        mediationManager = new MediationBaseManager(slot.codeId);
        mediationAdSlot = slot.mediationAdSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        if (mediationManager.isDestroyed()) {
            return;
        }
        // onVideoError and onAdVideoBarClick are never called in this stub.
        AdScreen.show(activity, "激励视频广告", () -> {
            if (listener == null) {
                return;
            }
            if (testRewardEarned) {
                int amount = mediationAdSlot != null ? mediationAdSlot.getRewardAmount() : 0;
                String name = mediationAdSlot != null ? mediationAdSlot.getRewardName() : null;
                listener.onVideoComplete();
                listener.onRewardVerify(true, amount, name, 0, null);
                listener.onRewardArrived(true, 0, new Bundle());
            } else {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
