/*
 * Interstitial callbacks: load and video failures carry a GalnovioAdError, the show carries a
 * properties map, and video start and end come apart from show and close.
 */
package com.milefen.adsdk;

import java.util.Map;

public interface GalnovioInterstitialAdListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(GalnovioAdError adError);

    void onInterstitialAdShow(Map properties);

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(GalnovioAdError adError);

    void onInterstitialAdClose();

    void onInterstitialAdClicked();
}
