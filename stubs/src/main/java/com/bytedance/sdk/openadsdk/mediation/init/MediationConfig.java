// Stand-in for the Pangle ad SDK (not served): mediation settings given at init.
package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Holds the segment user info but never reads it.
 */
public class MediationConfig {
    private final MediationConfigUserInfoForSegment userInfoForSegment;

    private MediationConfig(Builder b) {
        userInfoForSegment = b.userInfoForSegment;
    }

    public static class Builder {
        private MediationConfigUserInfoForSegment userInfoForSegment;

        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment userInfo) {
            this.userInfoForSegment = userInfo;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(this);
        }
    }
}
