package com.galnovio.topono.onewayadapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Bridges Oneway interstitials into AnyThink mediation; this class is its own Oneway listener.
 */
public class Interstitialad extends CustomInterstitialAdapter implements OWInterstitialAdListener {
    private OWInterstitialAd interstitialad;
    private String placementId;
    Context mContext;
    Map<String, Object> mMap;

    private boolean isShow;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> localMap, Map<String, Object> serverMap) {
        // Called on every load. The init manager configures the SDK at most once unless a reload
        // is forced.
        OnewayInitManager.getInstace().initSDK(context, localMap, null);
        placementId = OnewayInitManager.valueForKey("inter_id", localMap);
        // Created once and reused, so the placement and activity from the first load stay bound to
        // it. The context must be an Activity, or the cast throws ClassCastException.
        if (interstitialad == null) {
            interstitialad = new OWInterstitialAd((Activity) context, placementId, this);
        }
        // If init was skipped (no network, or too few map entries), the load fails at once with
        // code -1.
        if (OnewayInitManager.sdkIsInited()) {
            mContext = context;
            mMap = localMap;
            interstitialad.loadAd();
        } else mLoadListener.onAdLoadError("-1", "galnovio define error: not init");
    }

    @Override
    public void show(Activity activity) {
        // Marks a show in progress so player errors are reported as playback errors, not load
        // errors.
        isShow = true;
        interstitialad.show(activity);
    }

    @Override
    public void destory() {
        interstitialad.destory();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdReady() {
        return interstitialad.isReady();
    }

    @Override
    public String getNetworkSDKVersion() {
        return "2.4.8";
    }

    @Override
    public String getNetworkName() {
        return "oneway-userdefine";
    }

    @Override
    public void onAdReady() {
        if (mLoadListener != null) {
            mLoadListener.onAdCacheLoaded();
        }

    }

    @Override
    public void onAdShow(String s) {
        if (mImpressListener != null) mImpressListener.onInterstitialAdShow();
    }

    @Override
    public void onAdClick(String s) {
        if (mImpressListener != null) mImpressListener.onInterstitialAdClicked();
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        if (mImpressListener != null) mImpressListener.onInterstitialAdClose();
        isShow = false;
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
        if (mImpressListener != null) mImpressListener.onInterstitialAdVideoEnd();
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String message) {
        // A player error is reported only while showing and at most once per show. Other errors
        // become load failures, with the enum ordinal as the code.
        if (onewaySdkError == OnewaySdkError.VIDEO_PLAYER_ERROR) {
            if (mImpressListener != null){
                if (isShow){
                    mImpressListener.onInterstitialAdVideoError("" + onewaySdkError.ordinal(), message);
                    isShow = false;
                }
            }
        } else if (mLoadListener != null) {
            mLoadListener.onAdLoadError("" + onewaySdkError.ordinal(), message);
        }
    }
}
