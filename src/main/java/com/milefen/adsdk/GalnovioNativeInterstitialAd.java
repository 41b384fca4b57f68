package com.milefen.adsdk;

import android.app.Activity;

import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioNativeAdapter;

/**
 * A native ad shown as an interstitial ("image"): GalnovioNativeAd over the network's
 * native-interstitial adapter.
 */
public class GalnovioNativeInterstitialAd extends GalnovioNativeAd {
    private boolean splashAd;

    public GalnovioNativeInterstitialAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    @Override
    GalnovioNativeAdapter createAdapter() {
        return GalnovioAdapterManager.getInstance(mActivity).createNativeInterstitialAdapter(mActivity, mPlacementId);
    }

    /**
     * Marks this ad as an in-game splash source.
     */
    public void setSplashAd(boolean splashAd) {
        this.splashAd = splashAd;
    }

    public double getEcpm() {
        return nativeAdapter == null ? 0 : GalnovioSplashAd.ecpmOf(nativeAdapter.getAdInfo());
    }
}
