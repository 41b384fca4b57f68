/*
 * Shows a splash screen built from a TapAdSdk feed ad, which SplashViewManager renders into a
 * container at a chosen size. loadAd works out the width and height and requests a feed ad through
 * SplashFeedLoadListener. isReady and showAd need feedAd, holder and ready to be set, and errors
 * while showing are reported through callSplashAdShowError. onPause and onResume forward to the
 * holder's TapAdNative only for the matching activity, and destroyAd releases the holder.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.view.ViewGroup;

import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.widget.SplashViewManager;

import java.util.HashMap;
import java.util.Map;

public class TpNSAdapter extends WMCustomSplashAdapter {
    public TapAdNative adNative;
    public TapFeedAd feedAd;
    public TapNativeAd holder;
    /**
     * Set again on every load and read only by showAd, so a show uses the size from the most
     * recent load.
     */
    public int width;
    public int height;
    public boolean ready = false;

    @Override
    public void onPause(Activity activity) {
        if (this.holder != null) {
            WMLogUtil.d(WMLogUtil.TAG, "---------pause----------");
            // A different activity, or a cleared reference, leaves the ad's playback alone.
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

        // feedAd and adNative are kept; only the holder is released and ready cleared.
        if (this.holder != null) {
            this.holder.destroy();
            this.holder = null;
        }
        ready = false;
    }


    @Override
    public boolean isReady() {
        // Dropping the holder in destroyAd is enough to make this return false.
        return ready && feedAd != null && holder != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map, Map<String, Object> options) {
        try {
            ready = false;
            // The activity is needed for both the screen size and the TapAdNative, so loading
            // stops here with a failure.
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
            } else {
                String placementId = (String) options.get("placementId");
                SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + placementId);

                //获取我们需要或者的宽高 如果开发者未设置就使用该窗口大小
                width = activity.getResources().getDisplayMetrics().widthPixels;
                height = activity.getResources().getDisplayMetrics().heightPixels;
                try {
                    // Each value must be a non-zero Integer to replace the screen size, and a cast
                    // failure is caught. Width is read before height, so a bad height keeps any
                    // width already set. Example: a 1080x2340 screen with ad_key_height 1800 and
                    // no width gives 1080x1800. A null map leaves both at the screen size.
                    Object ad_key_width = map.get("ad_key_width");
                    if (ad_key_width != null && (Integer) ad_key_width != 0) {
                        width = Integer.parseInt(String.valueOf(ad_key_width));
                    }
                    Object ad_key_height = map.get("ad_key_height");
                    if (ad_key_height != null && (Integer) ad_key_height != 0) {
                        height = Integer.parseInt(String.valueOf(ad_key_height));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String extra = "";
                // The same map that supplied the size is serialized whole into the request's
                // extra1 field.
                if (map != null) {
                    try {
                        extra = JSONSerializer.Serialize(map);
                        SigmobLog.i(this.getClass().getSimpleName() + " json " + extra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Created from the first load's activity and reused for later loads.
                if (adNative ==null) {
                    adNative = TapAdManager.get().createAdNative(activity);
                }
                // Integer.parseInt throws on a non-numeric placementId, and the outer catch turns
                // that into a load failure.
                AdRequest request = new AdRequest.Builder()
                        .withSpaceId(Integer.parseInt(placementId))
                        .withExtra1(extra)
                        .withUserId(getUserId())
                        .build();
                adNative.loadFeedAd(request, new SplashFeedLoadListener(this, placementId));
            }
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean bidding_result, String ecpm, Map<String, Object> map) {
        try {
            // Sends nothing until a feed ad exists. A win carries expect_cost_price; a loss
            // carries win_price and fixed lose_reason and adn_id values.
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
    public void showAd(Activity context, ViewGroup viewGroup, Map<String, Object> map) {
        try {
            SigmobLog.i(this.getClass().getSimpleName() + " showAd");
            if (feedAd != null && holder != null && ready) {
                // Renders into the caller's container at the width and height from the last load.
                new SplashViewManager(context, width, height, holder, map, new SplashViewInteractionListener(this)).show(viewGroup);
            } else {
                // Splash errors go through callSplashAdShowError rather than the video play error
                // used by interstitials.
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
            // Cleared whether or not the splash was shown, so it cannot be shown twice from one
            // load.
            ready = false;
        } catch (Exception e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
