/*
 * Forwards Tap interstitial show, error and close events to the interstitial adapter's video
 * callbacks, so the WindMill layer sees the interstitial through its video-ad events.
 */
package com.velrilio.taptap;

import com.tapsdk.tapad.TapInterstitialAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;

public final class InterstitialInteractionListener implements TapInterstitialAd.InterstitialAdInteractionListener {
    public final TpInterstitialAdapter adapter;

    public InterstitialInteractionListener(TpInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdClose() {
        adapter.callVideoAdClosed();
    }

    @Override
    public final void onAdError() {
        // Tap's error callback carries no code, so every play error is reported with the adapter
        // play-error code and a fixed message.
        adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tap onVideoError"));

    }

    @Override
    public final void onAdShow() {
        adapter.callVideoAdShow();

    }
}
