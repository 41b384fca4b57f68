/*
 * Forwards click, show, close and show-error events from a WindMill native view used as a splash
 * to the splash adapter's splash callbacks. The error is passed through unchanged.
 */
package com.velrilio.taptap;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.widget.ViewInteractionListener;

public final class SplashViewInteractionListener implements ViewInteractionListener {
    public final TpNSAdapter adapter;

    public SplashViewInteractionListener(TpNSAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdClick() {
        adapter.callSplashAdClick();
    }

    @Override
    public final void onAdClose() {
        adapter.callSplashAdClosed();
    }

    @Override
    public final void onAdShow() {
        adapter.callSplashAdShow();
    }

    @Override
    public final void onAdShowError(WMAdapterError e) {
        adapter.callSplashAdShowError(e);
    }
}
