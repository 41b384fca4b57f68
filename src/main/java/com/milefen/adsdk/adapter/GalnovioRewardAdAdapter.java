package com.milefen.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.milefen.adsdk.GalnovioRewardAdListener;

import java.util.Map;

/**
 * Base class for network reward adapters, which GalnovioAdapterManager creates by reflection through
 * the (Context, String) constructor. A subclass that keeps these defaults never reports an ad as
 * ready.
 */
public class GalnovioRewardAdAdapter {
    public static final String TAG = "GalnovioSDK";

    public Context context;
    public String mPlacementId;

    public GalnovioRewardAdAdapter(){

    }

    public GalnovioRewardAdAdapter(Context context, String placementId){
        this.context = context;
        this.mPlacementId = placementId;
    }

    public void setNetworkLogDebug(boolean isDebug) {
        Log.i(TAG, "setNetworkLogDebug: " + isDebug);
    }

    /**
     * The listener is dropped here, so a subclass must override this to get callbacks.
     */
    public void setAdListener(GalnovioRewardAdListener listener){

    }

    public void loadRewardAd(){
        Log.i(TAG, "loadRewardAd: ");
    }

    public void showRewardAd(Activity activity){
        Log.i(TAG, "showRewardAd: ");
    }

    public boolean rewardAdIsReady(){
        return false;
    }

    public Map getAdInfo(){
        return null;
    }

    /**
     * False by default; only subclasses can require a permission.
     */
    public boolean mustAllowPermission() {
        return false;
    }

    public void releaseAssets() {
    }

}
