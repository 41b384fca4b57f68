/*
 * Reports the outcome of a batch load: the wrapped ads with a price that may be null, or an
 * adapter error.
 */
package com.velrilio.taptap;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.List;

public interface NativeAdLoadCallback {
  void onNativeAdLoadSuccess(List<com.velrilio.sdk.natives.WMNativeAdData> ads, Object price);

  void onNativeAdFailToLoad(WMAdapterError error);
}
