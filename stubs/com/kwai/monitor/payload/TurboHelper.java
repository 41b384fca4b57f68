/*
 * Stand-in for Kwai's TurboHelper channel reader: an APK without an embedded channel (null).
 */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
