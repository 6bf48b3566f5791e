// Stand-in for the Pangle ad SDK (not served): the init settings, kept as given.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

/**
 * Only holds the settings: nothing here reads debug, the custom controller or useMediation,
 * whereas the real SDK applies them, for example by asking the controller before it uses the
 * Android ID.
 */
public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean debug;
    final MediationConfig mediationConfig;
    final TTCustomController customController;
    final boolean useMediation;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        debug = b.debug;
        mediationConfig = b.mediationConfig;
        customController = b.customController;
        useMediation = b.useMediation;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private MediationConfig mediationConfig;
        private TTCustomController customController;
        private boolean useMediation;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setMediationConfig(MediationConfig mediationConfig) {
            this.mediationConfig = mediationConfig;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            this.customController = customController;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
