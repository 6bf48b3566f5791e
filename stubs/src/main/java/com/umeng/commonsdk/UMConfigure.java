// Stand-in for the Umeng common SDK: the served jar (com.umeng.umsdk:common) fails the JVM's bytecode
// verifier under Robolectric. Analytics is a service that can't be had here: this only records the set-up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean processEvent;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setProcessEvent(boolean enable) {
        processEvent = enable;
    }
}
