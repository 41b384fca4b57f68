/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag or a short
 * type name.
 */
package com.milefen.gaming.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Null when there is no active network or the service lookup throws, which both callers treat
     * as disconnected.
     */
    private static NetworkInfo active(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", another type name in lower case, or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Other types fall back to their lowercased system name, e.g. "ethernet".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
    }
}
