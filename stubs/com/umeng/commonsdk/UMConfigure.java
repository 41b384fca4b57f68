/*
 * Stand-in for Umeng's UMConfigure (analytics SDK): keeps the key and channel, sends nothing, has no
 * Umeng device id (null).
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static String channel;

    public static void init(Context context, String key, String chan, int deviceType, String pushSecret) {
        appKey = key;
        channel = chan;
    }

    public static String getUMIDString(Context context) {
        return null;
    }
}
