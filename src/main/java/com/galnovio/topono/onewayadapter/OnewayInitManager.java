package com.galnovio.topono.onewayadapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;

import java.util.Map;

import mobi.oneway.export.Ad.OnewaySdk;

/**
 * Lazily created singleton. isInited is static and shared by all Oneway adapters.
 */
public class OnewayInitManager extends ATInitMediation {
    private static OnewayInitManager sInstance;

    static boolean isInited;

    private OnewayInitManager() {

    }

    @Override
    public void initSDK(Context context, Map<String, Object> map, MediationInitCallback mediationInitCallback) {
        // The mediation callback is never invoked.
        initSDK(context, map, false);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OnewayInitManager getInstace() {
        if (sInstance == null) {
            sInstance = new OnewayInitManager();
        }
        return sInstance;
    }

    public void initSDK(Context context, Map<String, Object> map, boolean isReload) {
        // Configures only with a network and either a forced reload or a first init whose map
        // holds more than one entry; a map with only publish_id is skipped. Offline, isInited
        // stays false, so later loads retry.
        if (isNetworkConnected(context) && (isReload || !isInited && map.size() > 1)) {
            Log.i("GalnovioSDK::", "initSDK: " + map);

            OnewaySdk.configure(context, valueForKey("publish_id", map));
            OnewaySdk.setDebugMode(true);
            isInited = true;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Needs the ACCESS_NETWORK_STATE permission.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean sdkIsInited() {
        return isInited;
    }

    /**
     * A missing key gives "", a key mapped to null gives null, and a non-String value throws
     * ClassCastException.
     */
    public static String valueForKey(String key, Map<String, Object> map) {
        if (map.containsKey(key)) {
            return (String) map.get(key);
        }
        return "";
    }
}
