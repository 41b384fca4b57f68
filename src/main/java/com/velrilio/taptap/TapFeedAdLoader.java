/*
 * Receives TapTap feed-ad load results for a NativeAdLoader and turns them into platform ads. On
 * success, each TapFeedAd is wrapped in a TapCustomNativeAd that shares the loader's TapAdNative
 * and adapter, and is appended to the loader's ads list. The whole list then goes to the loader's
 * listener together with a bid price. SDK errors are passed on with the SDK's own code and
 * message. Ads are still appended when no listener is set.
 */
package com.velrilio.taptap;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;

import java.util.List;
import java.util.Map;

public final class TapFeedAdLoader implements TapAdNative.FeedAdListener {

  @Override
  public final void onFeedAdLoad(List<TapFeedAd> ads) {
    if (ads != null && !ads.isEmpty()) {
      WMLogUtil.d(WMLogUtil.TAG, "-------------onAdLoaded-----------" + ads.size());
      Object price = null;
      for (int i = 0; i < ads.size(); i++) {
        TapFeedAd ad = ads.get(i);
        owner.ads.add(new TapCustomNativeAd(owner.adNative, ad, owner.adapter));
        // The price comes from the first ad whose extra info has a non-null "bid_price". For
        // example, if ad 0 has no extra info and ad 1 maps the key to 12, the price is 12. If no
        // ad has it, the listener receives null.
        if (price == null) {
          Map<String, Object> extraInfo = ad.getMediaExtraInfo();
          if (extraInfo != null) {
            price = extraInfo.get("bid_price");
          }
        }
      }

      if (owner.listener != null) {
        owner.listener.onNativeAdLoadSuccess(owner.ads, price);
      }

    } else if (owner.listener != null) {
      // A null or empty list is reported as a load failure, with placementId appended to the message.
      WMAdapterError error =
          new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null " + placementId);
      owner.listener.onNativeAdFailToLoad(error);
    }
  }

  @Override
  public final void onError(int code, String message) {
    WMLogUtil.d(WMLogUtil.TAG, "-----------onError---------" + code + ":" + message);
    if (owner.listener != null) {
      WMAdapterError error = new WMAdapterError(code, message);
      owner.listener.onNativeAdFailToLoad(error);
    }
  }
  public final String placementId;
  public final NativeAdLoader owner;
  public TapFeedAdLoader(NativeAdLoader adLoader, String placementId){
    owner = adLoader;
    this.placementId = placementId;
  }
}
