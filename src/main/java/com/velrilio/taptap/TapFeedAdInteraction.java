/*
 * Relays TapTap feed-ad callbacks for one TapCustomNativeAd to the platform. Both click callbacks
 * run the same three steps. They notify the owner's interaction listener with the adapter's ad
 * info, but only when both the listener and the adapter exist. They then log the ad title and
 * report the click through the adapter. Impressions follow the same path with the exposed and show
 * calls. The owner's fields are read at each event, so a listener set after binding is still used.
 */
package com.velrilio.taptap;

import android.view.View;

import com.velrilio.sdk.base.WMLogUtil;

public final class TapFeedAdInteraction implements com.tapsdk.tapad.TapFeedAd.AdInteractionListener {
  @Override
  public final void onAdCreativeClick(View view, com.tapsdk.tapad.TapFeedAd tapFeedAd) {
    if (this.owner.interactionListener != null && this.owner.customAdapter != null) {
      this.owner.interactionListener.onADClicked(this.owner.customAdapter.getAdInFo(this.owner));
    }

    if (tapFeedAd != null) {
      WMLogUtil.d(WMLogUtil.TAG, "onAdCreativeClick:" + tapFeedAd.getTitle());
    }
    if (this.owner.customAdapter != null) {
      // The adapter is told of the click even when no interaction listener was set.
      this.owner.customAdapter.callNativeAdClick(this.owner);
    }
  }

  public final TapCustomNativeAd owner;

  public TapFeedAdInteraction(TapCustomNativeAd nativeAd) {
    this.owner = nativeAd;
  }

  @Override
  public final void onAdClicked(View view, com.tapsdk.tapad.TapFeedAd tapFeedAd) {
    if (this.owner.interactionListener != null && this.owner.customAdapter != null) {
      this.owner.interactionListener.onADClicked(this.owner.customAdapter.getAdInFo(this.owner));
    }

    if (tapFeedAd != null) {
      WMLogUtil.d(WMLogUtil.TAG, "onAdClicked:" + tapFeedAd.getTitle());
    }
    if (this.owner.customAdapter != null) {
      this.owner.customAdapter.callNativeAdClick(this.owner);
    }
  }

  @Override
  public final void onAdShow(com.tapsdk.tapad.TapFeedAd tapFeedAd) {
    if (this.owner.interactionListener != null && this.owner.customAdapter != null) {
      this.owner.interactionListener.onADExposed(this.owner.customAdapter.getAdInFo(this.owner));
    }

    if (tapFeedAd != null) {
      WMLogUtil.d(WMLogUtil.TAG, "onAdShow:" + tapFeedAd.getTitle());
    }
    if (this.owner.customAdapter != null) {
      this.owner.customAdapter.callNativeAdShow(this.owner);
    }
  }
}
