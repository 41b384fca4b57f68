package com.milefen.adsdk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.milefen.adsdk.GalnovioNativeListener;

import java.util.Map;

/**
 * Base class for network native adapters, which GalnovioAdapterManager creates by reflection through
 * the (Context, String) constructor. The methods here only log; a subclass that keeps them is never
 * ready. The colour getters give a hex colour without '#', or null for the render's default.
 */
public class GalnovioNativeAdapter {
    public static final String TAG = "GalnovioSDK";

    public Context context;
    public String mPlacementId;
    public ViewGroup mViewGroup;

    public GalnovioNativeAdapter(Context context, String placementId) {
        this.context = context;
        this.mPlacementId = placementId;
    }

    public void loadNative() {
        Log.i(TAG, "loadNative: ");
    }

    public boolean isReady() {
        return false;
    }

    public void showNative(ViewGroup viewGroup, int viewWidth, int maxHeight, int marginBottom) {
        Log.i(TAG, "showNative: ");
    }

    public void removeNative() {
        Log.i(TAG, "removeNative: ");
    }

    public void setNativeAdListener(GalnovioNativeListener listener) {
        Log.i(TAG, "setNativeAdListener: ");
    }

    /**
     * Whether GalnovioNativeAd sends the native impression event for this adapter's shows.
     */
    public boolean openNativeEvent() {
        return true;
    }

    /**
     * Null unless overridden; callers must allow for that.
     */
    public Map getAdInfo() {
        return null;
    }

    public String backgroundColor() {
        return null;
    }

    public String btnBackgroundColor() {
        return null;
    }

    public String titleColor() {
        return null;
    }

    public String descColor() {
        return null;
    }
}
