/*
 * Receives the result of a Tap interstitial load and hands it to the interstitial adapter.
 * Failures pass Tap's code and message through unchanged. A success stores the ad, marks the
 * adapter ready, reports a price for bidding type 1 and then reports the load success.
 */
package com.velrilio.taptap;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapInterstitialAd;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

public final class InterstitialLoadListener implements TapAdNative.InterstitialAdListener {
    public final TpInterstitialAdapter adapter;

    public InterstitialLoadListener(TpInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onError(int errorCode, String message) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + errorCode + ":" + message);
        adapter.callLoadFail(new WMAdapterError(errorCode, message));
    }

    @Override
    public final void onInterstitialAdLoad(TapInterstitialAd tapInterstitialAd) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onInterstitialAdLoad:" + tapInterstitialAd);
        adapter.interstitialAd = tapInterstitialAd;
        adapter.ready = true;
        // The bid is the ad's "bid_price" extra as a string, so 350 becomes "350". If the map or
        // the key is missing, the bid is "0".
        if (adapter.getBiddingType() == 1) {
            // A null ad skips the bid report but still reaches callLoadSuccess below.
            if (tapInterstitialAd != null) {
                Map<String, Object> extraInfo = tapInterstitialAd.getMediaExtraInfo();
                String ecpm = "0";
                if (extraInfo != null) {
                    Object price = extraInfo.get("bid_price");
                    if (price != null) {
                        ecpm = String.valueOf(price);
                    }
                }
                adapter.callLoadBiddingSuccess(new BidPrice(ecpm));
            }
        }
        adapter.callLoadSuccess();
    }
}
