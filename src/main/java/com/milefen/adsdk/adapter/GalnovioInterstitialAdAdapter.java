package com.milefen.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.milefen.adsdk.GalnovioInterstitialAdListener;

import java.util.Map;

/**
 * Base class for network interstitial adapters, which GalnovioAdapterManager creates by reflection
 * through the (Context, String) constructor. The methods here only log and do nothing.
 */
public class GalnovioInterstitialAdAdapter {
    public static final String TAG = "GalnovioSDK";

    public Context mContext;
    public String mPlacementId;

    public GalnovioInterstitialAdAdapter(){

    }

    public GalnovioInterstitialAdAdapter(Context context, String placementId){
        mContext = context;
        mPlacementId = placementId;
    }

    public void loadInterstitialAd() {
        Log.i(TAG, "loadInterstitialAd: ");
    }

    public void showInterstitialAd(Activity activity) {
        Log.i(TAG, "showInterstitialAd: ");
    }

    /**
     * Never ready unless a subclass overrides this.
     */
    public boolean interstitialIsReady() {
        Log.i(TAG, "interstitialIsReady: ");
        return false;
    }

    public void setAdListener(GalnovioInterstitialAdListener listener) {
        Log.i(TAG, "setAdListener: ");
    }

    /**
     * Null unless overridden; callers must allow for that.
     */
    public Map getAdInfo() {
        return null;
    }
}
