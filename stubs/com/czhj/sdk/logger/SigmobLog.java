// Stand-in for the Sigmob common logger (com.czhj.sdk.logger): writes to android.util.Log.
package com.czhj.sdk.logger;

import android.util.Log;

public class SigmobLog {
    public static void i(String msg) {
        Log.i("GalnovioSDK", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("GalnovioSDK", String.valueOf(msg));
    }
}
