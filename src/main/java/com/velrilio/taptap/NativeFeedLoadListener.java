/*
 * Receives the result of a Tap feed-ad load for the native adapter. On success it keeps only the
 * first ad of the list and wraps it in a TapNativeAd with the adapter's Tap native instance and
 * channel id. It then marks the adapter ready and, when bidding, reports a bid price before the
 * load success.
 */
package com.velrilio.taptap;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.List;
import java.util.Map;

public final class NativeFeedLoadListener implements TapAdNative.FeedAdListener {
    public final TpNIAdapter adapter;
    public final String slotId;

    public NativeFeedLoadListener(TpNIAdapter adapter, String slotId) {
        this.adapter = adapter;
        this.slotId = slotId;
    }

    @Override
    public final void onError(int errorCode, String message) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + errorCode + ":" + message);
        adapter.callLoadFail(new WMAdapterError(errorCode, message));
    }

    @Override
    public final void onFeedAdLoad(List list) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onFeedAdLoad:" + list);
        // A null or empty list is a load failure whose message carries the slot id. It leaves
        // ready and the stored feed ad untouched.
        if (list == null || list.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + slotId));
            return;
        }
        adapter.ready = true;
        adapter.feedAd = (TapFeedAd) list.get(0);
        adapter.holder = new TapNativeAd(adapter.adNative, adapter.feedAd, adapter.getChannelId());
        // For bidding type 1 the "bid_price" extra becomes the bid string, so 12.5 becomes "12.5".
        // Without the map or the key, the bid is "0".
        if (adapter.getBiddingType() == 1) {
            Map<String, Object> extraInfo = adapter.feedAd.getMediaExtraInfo();
            String ecpm = "0";

            if (extraInfo != null) {
                Object price = extraInfo.get("bid_price");
                if (price != null) {
                    ecpm = String.valueOf(price);
                }
            }
            adapter.callLoadBiddingSuccess(new BidPrice(ecpm));
        }
        adapter.callLoadSuccess();
    }
}
