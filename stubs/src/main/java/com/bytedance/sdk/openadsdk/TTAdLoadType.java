// Stand-in for the Pangle ad SDK (not served): whether a load is for showing now or a preload.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
