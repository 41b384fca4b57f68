// Stand-in for the mediation SDK's log helper (com.velrilio.sdk.base): writes to android.util.Log.
package com.velrilio.sdk.base;

import android.util.Log;

public class WMLogUtil {
    public static String TAG = "GalnovioSDK";
    public static boolean isEnableLog = false;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
