/*
 * Serves native ads by handing each load to a NativeAdLoader and receiving the result through the
 * NativeAdLoadCallback methods implemented here. Only native ad type 1 is loaded; any other type
 * fails at once. The loaded ads live in the loader's list, which this adapter returns, checks for
 * readiness and walks to send bidding notices and pause or resume calls. For the bidding type 1
 * case it reports a bid price before the ads themselves.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TpNativeAdAdapter extends WMCustomNativeAdapter implements NativeAdLoadCallback {

    /**
     * Replaced by a new loader on every supported load; the loaded ads and the TapAdNative are
     * read from it.
     */
    public NativeAdLoader loader;

    @Override
    public void destroyAd() {
        if (this.loader != null) {
            // Only the loader's TapAdNative is disposed and cleared. The ads list stays, so
            // getNativeAdDataList and isReady can still report the ads afterwards.
            TapAdNative adNative = this.loader.adNative;
            if (adNative != null) {
                adNative.dispose();
                loader.adNative = null;
            }
        }
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {

        // Returns the loader's own list, so the caller sees the same list the loader filled.
        return loader != null ? loader.ads : null;
    }

    @Override
    public boolean isReady() {
        return loader != null && loader.ads.size() > 0;
    }

    @Override
    public void notifyBiddingResult(boolean bidding_result, String ecpm, Map<String, Object> map) {
        try {
            // One extras map is built and shared by every ad's notice. Every element must be a
            // TapCustomNativeAd; a cast failure is caught and ends the loop, and ads after it get
            // no notice.
            if (loader != null) {
                HashMap<String, Object> extras = new HashMap<>();
                if (bidding_result) {
                    extras.put("expect_cost_price", ecpm);
                    if (loader.ads != null) {
                        for (int i = 0; i < loader.ads.size(); i++) {
                            TapCustomNativeAd wmAd = (TapCustomNativeAd) loader.ads.get(i);
                            TapFeedAd feedAd = wmAd.feedAd;
                            if (feedAd != null) {
                                feedAd.sendWinNotification(extras);
                            }
                        }
                    }
                } else {
                    // A loss reports the ecpm as win_price with fixed lose_reason and adn_id
                    // values, sent to each ad that has a feed ad.
                    extras.put("win_price", ecpm);
                    extras.put("lose_reason", 1);
                    extras.put("adn_id", 2); //竞争对手id
                    if (loader.ads != null) {
                        for (int i = 0; i < loader.ads.size(); i++) {
                            TapCustomNativeAd wmAd = (TapCustomNativeAd) loader.ads.get(i);
                            TapFeedAd feedAd = wmAd.feedAd;
                            if (feedAd != null) {
                                feedAd.sendLossNotification(extras);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (loader != null && loader.ads != null) {
            // Every ad is checked, and each one whose activity reference matches gets its own
            // TapAdNative paused. Other data types are skipped.
            for (WMNativeAdData nativeAdData : loader.ads) {
                if (nativeAdData instanceof TapCustomNativeAd) {
                    TapCustomNativeAd nativeAd = (TapCustomNativeAd) nativeAdData;
                    WMLogUtil.d(WMLogUtil.TAG, "---------pause----------");
                    if (nativeAd.activityRef != null && activity.equals(nativeAd.activityRef.get())) {
                        TapAdNative adNative = nativeAd.adNative;
                        if (adNative != null) {
                            adNative.pause();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (loader != null && loader.ads != null) {
            // Mirrors onPause: only ads tied to the given activity are resumed.
            for (WMNativeAdData nativeAdData : loader.ads) {
                if (nativeAdData instanceof TapCustomNativeAd) {
                    TapCustomNativeAd nativeAd = (TapCustomNativeAd) nativeAdData;
                    WMLogUtil.d(WMLogUtil.TAG, "---------resume----------");
                    if (nativeAd.activityRef != null && activity.equals(nativeAd.activityRef.get())) {
                        TapAdNative adNative = nativeAd.adNative;
                        if (adNative != null) {
                            adNative.resume();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void loadAd(Context context, Map<String, Object> map, Map<String, Object> options) {
        try {
            String placementId = (String) options.get("placementId");
            int nativeAdType = getNativeAdType();
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + placementId + ":" + nativeAdType);

            // Fails any native ad type other than 1 before a loader is created, so a previous
            // loader and its ads stay in place.
            if (nativeAdType != 1) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
                return;
            }
            // This adapter is passed twice, presumably as both the adapter and the load callback.
            loader = new NativeAdLoader(this, this);
            loader.loadAd(context, placementId, map);

        } catch (Throwable e) {
            SigmobLog.i(this.getClass().getSimpleName() + " catch throwable " + e);
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError adError) {
        SigmobLog.i(this.getClass().getSimpleName() + " onNativeAdFailToLoad:" + adError.toString());
        // Failures from the loader are passed through unchanged.
        callLoadFail(adError);
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> ads, Object ecpm) {
        SigmobLog.i(this.getClass().getSimpleName() + " onNativeAdLoadSuccess:" + ecpm);
        // For bidding type 1 the price is sent as text first, for example an ecpm of 350 becomes
        // "350" and a null ecpm becomes "0". The load success with the ads follows in every case.
        if (getBiddingType() == 1) {
            String price = ecpm != null ? String.valueOf(ecpm) : "0";
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess(ads);
    }
}
