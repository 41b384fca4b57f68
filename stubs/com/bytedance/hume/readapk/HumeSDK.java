/*
 * Stand-in for ByteDance's Hume channel reader: an APK without an embedded channel (null).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
