// Stand-in for the TapAd SDK's entry point (com.tapsdk.tapad): keeps the config it was given (init and
// updates) and the eCPM the stand-in ads report as "bid_price" (default "0"). No network.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {
    public static TapAdConfig config;
    public static String ecpm = "0";

    public static void init(Context context, TapAdConfig config) {
        TapAdSdk.config = config;
    }

    public static void updateAdConfig(TapAdConfig config) {
        TapAdSdk.config = config;
    }
}
