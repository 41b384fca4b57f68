/*
 * Wraps one WindMill interstitial ad behind the Galnovio interstitial adapter interface. The
 * two-argument constructor builds the request and the ad object for the placement. Load and show
 * run the parent's step first and then call the ad. setAdListener translates each WindMill
 * callback into the matching Galnovio listener call, and getAdInfo reports the highest eCPM among
 * the ad's valid caches.
 */
package com.galnovio.sigmobadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioInterstitialAdListener;
import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialSigmobSDK extends GalnovioInterstitialAdAdapter {

    private WMInterstitialAd interstitialAd;
    WMInterstitialAdRequest request;

    /**
     * This constructor leaves interstitialAd and request unset. Every method below dereferences
     * interstitialAd, which only the two-argument constructor assigns.
     */
    public InterstitialSigmobSDK() {
    }

    public InterstitialSigmobSDK(Context context, String placementId) {
        super(context, placementId);
        request = new WMInterstitialAdRequest(mPlacementId, "", new HashMap<>());
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        interstitialAd = new WMInterstitialAd((Activity) context, request);
    }

    @Override
    public void loadInterstitialAd() {
        super.loadInterstitialAd();
        interstitialAd.loadAd();
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        super.showInterstitialAd(activity);
        // The ad is shown with an empty options map.
        interstitialAd.show(activity, new HashMap());
    }

    @Override
    public boolean interstitialIsReady() {
        return interstitialAd.isReady();
    }

    @Override
    public void setAdListener(GalnovioInterstitialAdListener listener) {
        // A null listener registers nothing on the ad.
        if (listener != null) interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                // Play start is the only callback that hands AdInfo on, converted to the map form
                // with this adapter's placement id.
                listener.onInterstitialAdShow(AdapterSigmob.convertAtInfoToMap(adInfo,mPlacementId));
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                listener.onInterstitialAdVideoEnd();
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                listener.onInterstitialAdClicked();
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                listener.onInterstitialAdClose();
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                // The numeric error code is turned into a string for GalnovioAdError. Load errors
                // and play errors go to separate listener methods.
                listener.onInterstitialAdLoadFail(new GalnovioAdError(windMillError.getErrorCode() + "", windMillError.getMessage()));
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                listener.onInterstitialAdVideoError(new GalnovioAdError(windMillError.getErrorCode() + "", windMillError.getMessage()));
            }
        });
    }

    @Override
    public Map getAdInfo() {
        List<AdInfo> infos = interstitialAd.checkValidAdCaches();
        Map info = new HashMap();
        try {
            AdInfo bestInfo = null;
            // If checkValidAdCaches returns null, this loop throws inside the try and an empty map
            // is returned. An empty list also yields an empty map.
            for (AdInfo adInfo : infos) {
                if (bestInfo == null) {
                    bestInfo = adInfo;
                    continue;
                }
                // The eCPM strings are compared as numbers, decimals included. A value that is
                // no number throws NumberFormatException. The catch then logs it, and "ecpm" is
                // left out of the map.
                if (Double.parseDouble(bestInfo.geteCPM()) < Double.parseDouble(adInfo.geteCPM())) {
                    // Only a strictly higher eCPM replaces the best, so ties keep the earlier
                    // cache. For example, eCPMs "12.5", "30" and "8" give 30.0.
                    bestInfo = adInfo;
                }
            }

            if (bestInfo != null) {
                info.put("ecpm", Double.parseDouble(bestInfo.geteCPM()));
            }

        } catch (Exception e) {
            Log.e("GalnovioSDK", "getAdInfo: ", e);
        }
        return info;
    }
}
