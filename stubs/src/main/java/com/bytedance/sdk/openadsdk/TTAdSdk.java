// Stand-in for the Pangle ad SDK (not served): init keeps the config, start reports success once
// init has run; the ad manager hands out loaders that answer with local placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static Context appContext;
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = adConfig;
    }

    public static void start(Callback callback) {
        // Succeeds on any config here; Pangle's start can fail on it.
        if (config == null) {
            callback.fail(4000, "TTAdSdk.init has not been called");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static boolean isInitialized() {
        return appContext != null && config != null;
    }
}
