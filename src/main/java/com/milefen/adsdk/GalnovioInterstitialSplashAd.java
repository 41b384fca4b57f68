/*
 * Wraps the interstitial adapter GalnovioAdapterManager builds for the placement; each method
 * checks it for null first, so with no adapter, load, setAdListener and show do nothing.
 */
package com.milefen.adsdk;

import android.app.Activity;

import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;

/**
 * An interstitial of the app's network used as an in-game splash source. With no adapter for the
 * network (null) it is never ready.
 */
public class GalnovioInterstitialSplashAd {
    GalnovioInterstitialAdAdapter interstitialAdapter;

    public GalnovioInterstitialSplashAd(Activity activity, String placementId) {
        interstitialAdapter = GalnovioAdapterManager.getInstance(activity).createInterstitialAdapter(activity, placementId);
    }

    public void load() {
        if (interstitialAdapter != null) {
            interstitialAdapter.loadInterstitialAd();
        }
    }

    public void setAdListener(GalnovioInterstitialAdListener listener) {
        if (interstitialAdapter != null) {
            interstitialAdapter.setAdListener(listener);
        }
    }

    public boolean isAdReady() {
        return interstitialAdapter != null && interstitialAdapter.interstitialIsReady();
    }

    public double getEcpm() {
        // Without an adapter this is 0; otherwise ecpmOf reads "ecpm" from the ad info, so missing
        // info or a non-number also gives 0, e.g. {"ecpm": 12.5} gives 12.5.
        return interstitialAdapter == null ? 0 : GalnovioSplashAd.ecpmOf(interstitialAdapter.getAdInfo());
    }

    /**
     * The interstitial shows on the activity given here, not the one passed to the constructor.
     */
    public void show(Activity activity) {
        if (interstitialAdapter != null) {
            interstitialAdapter.showInterstitialAd(activity);
        }
    }
}
