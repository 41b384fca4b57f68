/*
 * Receives TapTap reward video load results for a TpRewardVideoAdapter, storing the ad on the
 * adapter and marking it ready. A loaded ad also reports success, preceded by a bid price when the
 * adapter's bidding type is 1.
 */
package com.velrilio.taptap;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

public final class RewardLoadListener implements TapAdNative.RewardVideoAdListener {
    public final TpRewardVideoAdapter adapter;

    public RewardLoadListener(TpRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onError(int errorCode, String msg) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + errorCode + ":" + msg);
        adapter.callLoadFail(new WMAdapterError(errorCode, msg));
    }

    @Override
    public final void onRewardVideoCached(TapRewardVideoAd rewardVideoAd) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onRewardVideoCached");
        // Caching stores the ad and sets ready but reports nothing to the adapter.
        adapter.rewardVideoAd = rewardVideoAd;
        adapter.ready = true;
    }

    @Override
    public final void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onRewardVideoAdLoad:" + rewardVideoAd);
        // A null ad is still stored, marked ready and reported as a success; only the bid report
        // is skipped.
        this.adapter.rewardVideoAd = rewardVideoAd;
        this.adapter.ready = true;
        // With bidding type 1 the price comes from the "bid_price" media extra as text, so 120
        // becomes "120". It defaults to "0" when the map or the entry is absent.
        if (adapter.getBiddingType() == 1) {
            if (rewardVideoAd != null) {
                BidPrice bidPrice;
                Map<String, Object> extra = rewardVideoAd.getMediaExtraInfo();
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
                adapter.callLoadBiddingSuccess(bidPrice);
            }
        }
        adapter.callLoadSuccess();
    }
}
