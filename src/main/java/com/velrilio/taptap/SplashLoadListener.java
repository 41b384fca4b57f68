/*
 * Receives TapTap splash load results for a TpSplashAdapter. Errors and a null ad become load
 * failures. A loaded ad is stored, marked ready, priced when the bidding type is 1, and then
 * reported as loaded.
 */
package com.velrilio.taptap;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

public final class SplashLoadListener implements TapAdNative.SplashAdListener {
    public final TpSplashAdapter adapter;

    public SplashLoadListener(TpSplashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onError(int errorCode, String msg) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError:" + errorCode + ":" + msg);
        adapter.callLoadFail(new WMAdapterError(errorCode, msg));
    }

    @Override
    public final void onSplashAdLoad(TapSplashAd splashAd) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onSplashAdLoad");
        // The null check comes before any state change, so a failed load leaves splashAd and ready
        // untouched.
        if (splashAd == null) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "splashAd is null"));
            return;
        }
        this.adapter.splashAd = splashAd;
        this.adapter.ready = true;
        // The bid price is reported before callLoadSuccess. A missing extra map or "bid_price"
        // entry bids "0".
        if (this.adapter.getBiddingType() == 1) {
            BidPrice bidPrice;
            Map<String, Object> extra = splashAd.getMediaExtraInfo();
            if (extra != null) {
                Object price = extra.get("bid_price");
                if (price != null) {
                    bidPrice = new BidPrice(String.valueOf(price));
                } else {
                    bidPrice = new BidPrice("0");
                }
            } else {
                bidPrice = new BidPrice("0");
            }
            this.adapter.callLoadBiddingSuccess(bidPrice);
        }
        this.adapter.callLoadSuccess();
    }
}
