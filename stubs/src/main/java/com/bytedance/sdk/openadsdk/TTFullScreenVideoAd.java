// Stand-in for the Pangle ad SDK (not served): a loaded full-screen (interstitial) video ad. It is
// shown on a placeholder page; closing that page before any video has played counts as a skip.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {
    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(AdSlot slot) {
        mediationManager = new MediationBaseManager(slot.codeId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (mediationManager.isDestroyed()) {
            return;
        }
        // Closing always reports a skip; onVideoComplete and onAdVideoBarClick never come here.
        AdScreen.show(activity, "广告", () -> {
            if (listener != null) {
                listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
