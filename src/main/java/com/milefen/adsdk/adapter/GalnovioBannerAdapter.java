package com.milefen.adsdk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.milefen.adsdk.GalnovioBannerListener;

/**
 * Base class for network banner adapters, which GalnovioAdapterManager creates by reflection through
 * the (Context, String) constructor. The methods here only log; a subclass that keeps them is never
 * ready. bannerLocation 0 is the top of the container, any other value the bottom.
 */
public class GalnovioBannerAdapter {
    public static final String TAG = "GalnovioSDK";

    public Context context;
    public String mPlacementId;
    public ViewGroup mViewGroup;
    public int bannerType;

    public GalnovioBannerAdapter() {

    }

    public GalnovioBannerAdapter(Context context, String placementId) {
        this.context = context;
        this.mPlacementId = placementId;
    }

    public void setBannerListener(GalnovioBannerListener listener) {
        Log.i(TAG, "setBannerListener: ");
    }

    public void loadBanner() {
        Log.i(TAG, "loadBanner: ");
    }

    public boolean isReady() {
        return false;
    }

    public void showBanner(ViewGroup viewGroup, int bannerLocation) {
        Log.i(TAG, "showBanner: " + bannerLocation);
    }

    public void hiddenBanner() {
        Log.i(TAG, "hiddenBanner: ");
    }
}
