/*
 * Loads and shows Tap reward videos for the WindMill mediation layer. loadAd sends a request for
 * the placement id and leaves the result to a RewardLoadListener. The ready flag is cleared at the
 * start of each load and after each show, and together with rewardVideoAd it decides whether
 * showAd plays. Bidding results are relayed to the loaded ad as win or loss notices.
 */
package com.velrilio.taptap;

import android.app.Activity;

import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class TpRewardVideoAdapter extends WMCustomRewardAdapter {
    public TapAdNative adNative;
    public TapRewardVideoAd rewardVideoAd;

    /**
     * Cleared when a load starts, after each show attempt and on destroy when an ad exists.
     */
    public boolean ready = false;

    @Override
    public void destroyAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.dispose();
            rewardVideoAd = null;
            ready = false;
        }
    }

    @Override
    public boolean isReady() {
        return rewardVideoAd != null && ready;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> extra, Map<String, Object> options) {
        try {
            ready = false;
            String slotId = (String) options.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + slotId);
            // A serialization error is only logged, so the request still goes out with an empty
            // extra string.
            String json = "";
            if (extra != null) {
                try {
                    json = JSONSerializer.Serialize(extra);
                    SigmobLog.i(getClass().getSimpleName() + " json " + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The Tap native instance is created on the first load and reused for later loads.
            if (adNative == null) {
                adNative = TapAdManager.get().createAdNative(activity);
            }
            // A missing or non-numeric placement id throws here and ends in the load-failure
            // report below.
            AdRequest adRequest = new AdRequest.Builder().withSpaceId(Integer.parseInt(slotId)).withExtra1(json).withUserId(getUserId()).build();
            adNative.loadRewardVideoAd(adRequest, new RewardLoadListener(this));
        } catch (Throwable error) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), error.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String ecpm, Map<String, Object> extra) {
        try {
            if (rewardVideoAd != null) {
                HashMap<String, Object> wmExtra = new HashMap<>();
                // On a win the WindMill price goes out as the expected cost. On a loss it goes out
                // as the winning price, with fixed reason and network codes.
                if (isWin) {
                    wmExtra.put("expect_cost_price", ecpm);
                    rewardVideoAd.sendWinNotification(wmExtra);
                } else {
                    wmExtra.put("win_price", ecpm);
                    wmExtra.put("lose_reason", 1);
                    wmExtra.put("adn_id", 2);
                    rewardVideoAd.sendLossNotification(wmExtra);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> serverParams) {
        try {
            if (rewardVideoAd != null && ready) {
                rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this));
                rewardVideoAd.showRewardVideoAd(activity);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
            // Cleared even after a failed show, so each loaded ad is shown at most once until it
            // is reloaded.
            ready = false;
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
