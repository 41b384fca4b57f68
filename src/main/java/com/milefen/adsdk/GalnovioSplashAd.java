package com.milefen.adsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioSplashAdapter;

import java.util.Map;

/**
 * A splash ad of the app's network, shown in the given container. The adapter reports to the
 * listener; with no adapter for the network (null) nothing is loaded, shown or reported.
 */
public class GalnovioSplashAd {
    GalnovioSplashAdapter splashAdapter;

    public GalnovioSplashAd(Activity activity, ViewGroup container, String placementId, GalnovioSplashAdListener listener) {
        splashAdapter = GalnovioAdapterManager.getInstance(activity).createSplashAdapter(activity, container, placementId, listener);
    }

    public void show() {
        if (splashAdapter != null) {
            splashAdapter.show();
        }
    }

    public boolean splashIsReady() {
        return splashAdapter != null && splashAdapter.isReady();
    }

    public double getEcpm() {
        return splashAdapter == null ? 0 : ecpmOf(splashAdapter.getAdInfo());
    }

    public void loadSplash() {
        if (splashAdapter != null) {
            splashAdapter.loadSplash();
        }
    }

    public void destory() {
        if (splashAdapter != null) {
            splashAdapter.destory();
        }
    }

    /**
     * The "ecpm" of an adapter's ad info; 0 when the info or the value is missing.
     */
    static double ecpmOf(Map adInfo) {
        Object ecpm = adInfo == null ? null : adInfo.get("ecpm");
        return ecpm instanceof Number ? ((Number) ecpm).doubleValue() : 0;
    }
}
