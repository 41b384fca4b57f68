package com.velrilio.taptap;

import android.view.View;

import com.velrilio.sdk.base.WMLogUtil;

/**
 * Forwards TapTap feed-ad events of a TapNativeAd to its interaction listener (set by the host's
 * view manager). TapNativeAd has no custom adapter to ask for an AdInfo, so null is passed; with
 * no listener set an event is only logged.
 */
public final class TapNativeAdInteraction implements com.tapsdk.tapad.TapFeedAd.AdInteractionListener {
  public final TapNativeAd owner;

  public TapNativeAdInteraction(TapNativeAd nativeAd) {
    this.owner = nativeAd;
  }

  @Override
  public final void onAdClicked(View view, com.tapsdk.tapad.TapFeedAd tapFeedAd) {
    WMLogUtil.d(WMLogUtil.TAG, "onAdClicked");
    if (this.owner.interactionListener != null) {
      this.owner.interactionListener.onADClicked(null);
    }
  }

  @Override
  public final void onAdCreativeClick(View view, com.tapsdk.tapad.TapFeedAd tapFeedAd) {
    // A creative click is reported exactly like an ordinary click.
    onAdClicked(view, tapFeedAd);
  }

  @Override
  public final void onAdShow(com.tapsdk.tapad.TapFeedAd tapFeedAd) {
    WMLogUtil.d(WMLogUtil.TAG, "onAdShow");
    if (this.owner.interactionListener != null) {
      this.owner.interactionListener.onADExposed(null);
    }
  }
}
