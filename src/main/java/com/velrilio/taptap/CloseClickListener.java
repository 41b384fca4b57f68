/*
 * Handles a tap on the dislike view bound by TapCustomNativeAd. It first reports selection 0 with
 * label "tap" to the owner's dislike callback, then disposes the owner's feed ad.
 */
package com.velrilio.taptap;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    if (this.owner.dislikeCallback != null) {
      this.owner.dislikeCallback.onSelected(0, "tap", true);
    }

    if (this.owner.feedAd != null) {
      this.owner.feedAd.dispose();
    }

  }

  public final TapCustomNativeAd owner;

  public CloseClickListener(TapCustomNativeAd nativeAd) {
    this.owner = nativeAd;
  }
}
