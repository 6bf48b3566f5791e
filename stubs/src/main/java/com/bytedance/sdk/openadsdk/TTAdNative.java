// Stand-in for the Pangle ad SDK (not served): loads answer on the main thread, through the
// listener, with a local placeholder ad for the requested slot; before TTAdSdk.init they fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Makes no network request, so every load after TTAdSdk.init succeeds one main-thread turn later,
 * and a feed load always returns exactly one ad. The real SDK fetches ads from its servers and can
 * also fail for other reasons, such as no fill.
 */
public class TTAdNative {
    private static final int NOT_INIT = 4000;
    private static final String NOT_INIT_MSG = "TTAdSdk is not initialized";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * The placeholder is ready at once, so the timeout never runs out here.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        handler.post(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onSplashLoadFail(new CSJAdError(NOT_INIT, NOT_INIT_MSG));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(slot);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(context)));
        });
    }
}
