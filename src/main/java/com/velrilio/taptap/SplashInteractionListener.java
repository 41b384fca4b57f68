/*
 * Maps Tap splash interaction events onto the splash adapter. A skip is reported as skipped, and
 * the countdown running out is reported as a close.
 */
package com.velrilio.taptap;

import com.tapsdk.tapad.TapSplashAd;

public final class SplashInteractionListener implements TapSplashAd.AdInteractionListener {
    public final TpSplashAdapter adapter;

    public SplashInteractionListener(TpSplashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdSkip() {
        adapter.callSplashAdSkipped();
    }

    @Override
    public final void onAdTimeOver() {
        adapter.callSplashAdClosed();
    }
}
