/*
 * Wraps a WMRewardAd for one placement and forwards its events to a GalnovioRewardAdListener. The
 * placement constructor builds the request and ad once, and readiness, load and show all delegate
 * to that ad. setAdListener translates each SDK callback, turning errors into GalnovioAdError and
 * ad info into maps. getAdInfo reports the highest cached eCPM.
 */
package com.galnovio.sigmobadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioRewardAdListener;
import com.milefen.adsdk.adapter.GalnovioRewardAdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sigmob的激励广告展示接入适配器对象
 */
public class RewardSigmobSDK extends GalnovioRewardAdAdapter {

    private WMRewardAd rewardVideoAd;
    private WMRewardAdRequest request;

    /**
     * Leaves rewardVideoAd unset, so the methods that use it need the placement constructor.
     */
    public RewardSigmobSDK() {
    }

    public RewardSigmobSDK(Context context) {
    }

    public RewardSigmobSDK(Context context, String placementId) {
        super(context, placementId);
        request = new WMRewardAdRequest(mPlacementId, "", new HashMap<String, Object>());
        // The context is cast to Activity, so any other Context throws here.
        rewardVideoAd = new WMRewardAd((Activity) context, request);
    }

    @Override
    public boolean rewardAdIsReady() {
        return rewardVideoAd.isReady();
    }

    @Override
    public void loadRewardAd() {
        super.loadRewardAd();
        rewardVideoAd.loadAd();
    }

    @Override
    public void showRewardAd(Activity activity) {
        super.showRewardAd(activity);
        // Passes null as the show options.
        rewardVideoAd.show(activity, null);
    }

    @Override
    public void setAdListener(final GalnovioRewardAdListener listener) {
        super.setAdListener(listener);
        // A null listener skips the call, so any SDK listener set earlier stays attached.
        if (listener != null) {
            rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    listener.onRewardedVideoAdLoaded();
                }

                @Override
                public void onVideoAdLoadError(WindMillError error, String placementId) {
                    // The numeric error code is passed on as a string, so code 500 becomes "500".
                    listener.onRewardedVideoAdFailed(new GalnovioAdError(error.getErrorCode()+"", error.getMessage()));
                }

                @Override
                public void onVideoAdPlayStart(AdInfo adInfo) {
                    listener.onRewardedVideoAdPlayStart(AdapterSigmob.convertAtInfoToMap(adInfo, mPlacementId));
                }

                @Override
                public void onVideoAdPlayError(WindMillError error, String placementId) {
                    listener.onRewardedVideoAdPlayFailed(new GalnovioAdError(error.getErrorCode()+"", error.getMessage()));
                }

                @Override
                public void onVideoAdPlayEnd(AdInfo adInfo) {
                    listener.onRewardedVideoAdPlayEnd();
                }

                @Override
                public void onVideoAdClicked(AdInfo adInfo) {
                    listener.onRewardedVideoAdPlayClicked();
                }

                @Override
                public void onVideoAdClosed(AdInfo adInfo) {
                    listener.onRewardedVideoAdClosed();
                }

                @Override
                public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                    listener.onReward(AdapterSigmob.convertAtInfoToMap(adInfo, mPlacementId));
                }
            });
        }
    }

    @Override
    public Map getAdInfo() {
        // Same selection as the native adapter: the highest parsed eCPM wins, ties keep the first
        // cached ad, and a parse failure leaves the map empty.
        List<AdInfo> adInfolist = rewardVideoAd.checkValidAdCaches();
        Map adInfo = new HashMap<>();
        try {
            AdInfo maxECPMInfo = null;
            for (AdInfo info : adInfolist) {
                if (maxECPMInfo == null || Double.parseDouble(maxECPMInfo.geteCPM()) < Double.parseDouble(info.geteCPM())) {
                    maxECPMInfo = info;
                }
            }
            if (maxECPMInfo != null) {
                adInfo.put("ecpm", Double.parseDouble(maxECPMInfo.geteCPM()));
            }
        } catch (Exception e) {
            Log.e("GalnovioSDK", "getAdInfo: ", e);
        }
        return adInfo;
    }
}
