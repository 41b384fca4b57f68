/*
 * Splash callbacks; onAdTick gives the milliseconds left, onNoAdError the failure, onAdShow a
 * properties map.
 */
package com.milefen.adsdk;

import java.util.Map;

public interface GalnovioSplashAdListener {
    void onAdLoaded();

    void onAdShow(Map properties);

    void onAdTick(long millisUntilFinished);

    void onAdClick();

    void onAdDismiss();

    void onNoAdError(GalnovioAdError galnovioAdError);
}
