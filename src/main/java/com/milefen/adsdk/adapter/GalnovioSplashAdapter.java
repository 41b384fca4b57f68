package com.milefen.adsdk.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.milefen.adsdk.GalnovioSplashAdListener;

import java.util.Map;

/**
 * Base class for network splash adapters, which GalnovioAdapterManager creates by reflection
 * through the (Activity, ViewGroup, String, GalnovioSplashAdListener) constructor. The methods here
 * only log; a subclass that keeps them is never ready.
 */
public class GalnovioSplashAdapter {
    public static final String TAG = "GalnovioSDK";

    public String mPlacementId;

    public GalnovioSplashAdapter(Activity activity, ViewGroup viewGroup, String placementId, GalnovioSplashAdListener listener) {
        mPlacementId = placementId;
    }

    public void show() {
        Log.i(TAG, "splash show: " + mPlacementId);
    }

    public boolean isReady() {
        return false;
    }

    public void loadSplash() {
        Log.i(TAG, "loadSplash: " + mPlacementId);
    }

    public void destory() {
        Log.i(TAG, "splash destory: " + mPlacementId);
    }

    /**
     * Null unless overridden; callers must allow for that.
     */
    public Map getAdInfo() {
        return null;
    }
}
