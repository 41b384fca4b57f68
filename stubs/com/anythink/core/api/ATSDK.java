// Stand-in for AnyThink's (TopOn's) SDK entry point: keeps what the app hands it, no network.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static String sAppId;
    private static String sChannel;
    private static boolean sNetworkLogDebug;
    private static Map<String, Object> sCustomMap = new HashMap<>();
    private static double sStandInEcpm;

    public static void init(Context context, String appId, String appKey) {
        sAppId = appId;
        Log.i("GalnovioSDK", "AnyThink stand-in init: " + appId);
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void initCustomMap(Map<String, Object> customMap) {
        sCustomMap = new HashMap<>(customMap);
    }

    public static void setNetworkLogDebug(boolean debug) {
        sNetworkLogDebug = debug;
    }

    // Read back by the host part (example or tests).
    public static String getAppId() {
        return sAppId;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static Map<String, Object> getCustomMap() {
        return sCustomMap;
    }

    public static boolean isNetworkLogDebug() {
        return sNetworkLogDebug;
    }

    /**
     * The stand-in's eCPM setting (default 0); every ATAdInfo reports it.
     */
    public static void setStandInEcpm(double ecpm) {
        sStandInEcpm = ecpm;
    }

    static double getStandInEcpm() {
        return sStandInEcpm;
    }
}
