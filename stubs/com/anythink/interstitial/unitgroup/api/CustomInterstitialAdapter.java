// Stand-in for AnyThink's base of custom interstitial adapters: hands what the adapter reports to
// the listeners the host part sets.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    public abstract void show(Activity activity);

    /**
     * What AnyThink does on a show: keep the host's listener, then ask the adapter to show.
     */
    public void internalShow(Activity activity, CustomInterstitialEventListener listener) {
        mImpressListener = listener;
        show(activity);
    }
}
