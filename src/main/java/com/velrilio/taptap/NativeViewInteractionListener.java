/*
 * Forwards click, show, close and show-error events from a WindMill native ad view to the matching
 * video callbacks of the native adapter. The show error is passed through unchanged.
 */
package com.velrilio.taptap;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.widget.ViewInteractionListener;

public final class NativeViewInteractionListener implements ViewInteractionListener {
    public final TpNIAdapter adapter;

    public NativeViewInteractionListener(TpNIAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdClick() {
        adapter.callVideoAdClick();
    }

    @Override
    public final void onAdClose() {
        adapter.callVideoAdClosed();
    }

    @Override
    public final void onAdShow() {
        adapter.callVideoAdShow();
    }

    @Override
    public final void onAdShowError(WMAdapterError error) {
        adapter.callVideoAdPlayError(error);
    }
}
