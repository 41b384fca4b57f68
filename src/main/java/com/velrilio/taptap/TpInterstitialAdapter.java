/*
 * Loads and shows a TapAdSdk interstitial for the mediation layer. loadAd builds an AdRequest from
 * the numeric placement id, the serialized options and the user id, and hands the result to an
 * InterstitialLoadListener. isReady and showAd both need interstitialAd to be set and ready to be
 * true. loadAd and every showAd call reset ready to false.
 */
package com.velrilio.taptap;

import android.app.Activity;

import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapInterstitialAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class TpInterstitialAdapter extends WMCustomInterstitialAdapter {
    /**
     * Cleared at the start of every load and after every show attempt, so each true value allows
     * one show at most.
     */
    public boolean ready = false;
    /**
     * Created on the first load from that call's activity and reused by every later load.
     */
    public TapAdNative adNative = null;
    public TapInterstitialAd interstitialAd;

    @Override
    public void destroyAd() {
        // Without a loaded ad there is nothing to dispose, and ready is left as it is.
        if (interstitialAd != null) {
            interstitialAd.dispose();
            interstitialAd = null;
            ready = false;
        }
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && ready;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> options) {
        try {
            ready = false;
            // placementId must be a numeric string; otherwise Integer.parseInt below throws and
            // the catch reports a load failure.
            String placementId = (String) options.get("placementId");
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + placementId);
            // Stays empty when map is null or serialization fails; the request is still sent.
            String extra = "";
            if (map != null) {
                try {
                    extra = JSONSerializer.Serialize(map);
                    SigmobLog.i(this.getClass().getSimpleName() + " json " + extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (adNative ==null) {
                adNative = TapAdManager.get().createAdNative(activity);
            }
            AdRequest request = new AdRequest.Builder()
                    .withSpaceId(Integer.parseInt(placementId))
                    .withExtra1(extra)
                    .withUserId(getUserId())
                    .build();
            adNative.loadInterstitialAd(request, new InterstitialLoadListener(this));

        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean bidding_result, String ecpm, Map<String, Object> map) {
        try {
            // Nothing is sent before an ad exists. A win sends the price as expect_cost_price; a
            // loss sends it as win_price together with fixed lose_reason and adn_id values.
            if (interstitialAd != null) {
                HashMap<String, Object> extras = new HashMap<>();
                if (bidding_result) {
                    extras.put("expect_cost_price", ecpm);
                    interstitialAd.sendWinNotification(extras);
                } else {
                    extras.put("win_price", ecpm);
                    extras.put("lose_reason", 1);
                    extras.put("adn_id", 2); //竞争对手id
                    interstitialAd.sendLossNotification(extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        try {
            if (interstitialAd != null && ready) {
                // The interaction listener is attached just before show, so callbacks refer to
                // this adapter.
                interstitialAd.setInteractionListener(new InterstitialInteractionListener(TpInterstitialAdapter.this));
                interstitialAd.show(activity);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
            // Runs whether or not the ad was shown, so a second showAd without a new load reports
            // a play error.
            ready = false;
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
