/*
 * Serves an interstitial built from a TapAdSdk feed ad, which InterstitialViewManager renders from
 * the holder object. loadAd requests a feed ad through NativeFeedLoadListener, passing the
 * placement id along. isReady and showAd need feedAd, holder and ready to all be set. onPause and
 * onResume forward to the holder's own TapAdNative, but only for the activity the holder refers
 * to. destroyAd releases the holder and clears ready.
 */
package com.velrilio.taptap;

import android.app.Activity;

import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.widget.InterstitialViewManager;

import java.util.HashMap;
import java.util.Map;

public class TpNIAdapter extends WMCustomInterstitialAdapter {
    public TapAdNative adNative;
    public TapFeedAd feedAd;
    /**
     * Gives the view manager what it renders and the activity reference and TapAdNative used for
     * pause and resume.
     */
    public TapNativeAd holder;
    public boolean ready = false;

    @Override
    public void onPause(Activity activity) {
        if (this.holder != null) {
            WMLogUtil.d(WMLogUtil.TAG, "---------pause----------");
            // Lifecycle events from any other activity are ignored. A cleared reference returns
            // null, and equals is then false.
            if (holder.activityRef != null && activity.equals(holder.activityRef.get())) {
                TapAdNative adNative = holder.adNative;
                if (adNative != null) {
                    adNative.pause();
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (this.holder != null) {
            WMLogUtil.d(WMLogUtil.TAG, "---------resume----------");
            if (this.holder.activityRef != null && activity.equals(holder.activityRef.get())) {
                TapAdNative adNative = holder.adNative;
                if (adNative != null) {
                    adNative.resume();
                }
            }
        }
    }

    @Override
    public void destroyAd() {

        // Only the holder is destroyed; feedAd and adNative keep their values, so a later bidding
        // notice can still reach feedAd.
        if (this.holder != null) {
            this.holder.destroy();
            this.holder = null;
        }
        ready = false;
    }


    @Override
    public boolean isReady() {
        // All three are required, so clearing the holder in destroyAd is enough to make the
        // adapter not ready.
        return ready && feedAd != null && holder != null;
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> options) {
        try {
            ready = false;
            // Fails at once without an activity, since the TapAdNative is created from it.
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
            } else {
                // A non-numeric placementId makes Integer.parseInt below throw, which the catch
                // reports as a load failure.
                String placementId = (String) options.get("placementId");
                SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + placementId);
                String extra = "";
                if (map != null) {
                    try {
                        extra = JSONSerializer.Serialize(map);
                        SigmobLog.i(this.getClass().getSimpleName() + " json " + extra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Created once from the first load's activity and reused afterwards, even when a
                // later load passes a different activity.
                if (adNative ==null) {
                    adNative = TapAdManager.get().createAdNative(activity);
                }
                AdRequest request = new AdRequest.Builder()
                        .withSpaceId(Integer.parseInt(placementId))
                        .withExtra1(extra)
                        .withUserId(getUserId())
                        .build();
                adNative.loadFeedAd(request, new NativeFeedLoadListener(this, placementId));
            }
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean bidding_result, String ecpm, Map<String, Object> map) {
        try {
            // Without a feed ad nothing is sent. A loss reports the ecpm as win_price with fixed
            // lose_reason and adn_id values.
            if (feedAd != null) {
                HashMap<String, Object> extras = new HashMap<>();
                if (bidding_result) {
                    extras.put("expect_cost_price", ecpm);
                    feedAd.sendWinNotification(extras);
                } else {
                    extras.put("win_price", ecpm);
                    extras.put("lose_reason", 1);
                    extras.put("adn_id", 2); //竞争对手id
                    feedAd.sendLossNotification(extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> map) {
        try {
            SigmobLog.i(this.getClass().getSimpleName() + " showAd");
            if (feedAd != null && holder != null && ready) {
                // The options map goes to the view manager together with the holder, and the
                // listener routes view events back to this adapter.
                new InterstitialViewManager(activity, holder, map, new NativeViewInteractionListener(this)).show();
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
            // Cleared after every attempt, so each load allows one show at most.
            ready = false;
        } catch (Exception e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
