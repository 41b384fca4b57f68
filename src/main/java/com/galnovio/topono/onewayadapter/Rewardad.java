package com.galnovio.topono.onewayadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Reward adapter for Oneway. Unlike the interstitial adapter, its callbacks use the listeners
 * without null checks, so the listeners must be set before the SDK reports anything.
 */
public class Rewardad extends CustomRewardVideoAdapter implements OWRewardedAdListener {
    private OWRewardedAd rewardedAd;
    private String placementId;

    Context mContext;
    Map<String, Object> mMap;

    boolean isShow;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> localMap, Map<String, Object> serverMap) {
        OnewayInitManager.getInstace().initSDK(context, localMap, null);
        placementId = OnewayInitManager.valueForKey("reward_id", localMap);
        if (rewardedAd == null) {
            // Created once and reused. The context must be an Activity.
            rewardedAd = new OWRewardedAd((Activity) context, placementId, this);
        }
        // Fails immediately with code -1 when the SDK was not configured.
        if (OnewayInitManager.sdkIsInited()){
            mContext = context;
            mMap = localMap;
            rewardedAd.loadAd();
        } else mLoadListener.onAdLoadError("-1", "galnovio define error: not init");
    }

    @Override
    public void show(Activity activity) {
        isShow = true;
        rewardedAd.show(activity);
    }

    @Override
    public void destory() {
        rewardedAd.destory();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdReady() {
        return rewardedAd.isReady();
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
        mLoadListener.onAdCacheLoaded();
    }

    @Override
    public void onAdShow(String s) {
        mImpressionListener.onRewardedVideoAdPlayStart();
    }

    @Override
    public void onAdClick(String s) {
        mImpressionListener.onRewardedVideoAdPlayClicked();
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        // The reward fires only on a COMPLETED close, and before the closed callback.
        if (onewayAdCloseType == OnewayAdCloseType.COMPLETED){
            mImpressionListener.onReward();
        }
        mImpressionListener.onRewardedVideoAdClosed();
        isShow = false;
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
        mImpressionListener.onRewardedVideoAdPlayEnd();
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String message) {
        Log.i("GalnovioSDK::", "errorcode: " + onewaySdkError + " onSdkError: " + message);
        // A player error is reported once, and only during a show. All other errors are treated as
        // load failures, with the enum ordinal as the code.
        if (onewaySdkError == OnewaySdkError.VIDEO_PLAYER_ERROR) {
            if (isShow) {
                mImpressionListener.onRewardedVideoAdPlayFailed(onewaySdkError.ordinal()+"",message);
                isShow = false;
            }
        } else {
            mLoadListener.onAdLoadError(onewaySdkError.ordinal() + "", message);
        }
    }
}
