/*
 * Native ad callbacks; only onNativeAdShown carries a properties map, and failures carry no error.
 */
package com.milefen.adsdk;

import java.util.Map;

public interface GalnovioNativeListener {
    void onNativeAdLoadSuccess();

    void onNativeAdLoadFailure();

    void onNativeAdClicked();

    void onNativeAdShown(Map properties);

    void onNativeAdClosed();

    void onNativeAdShowFailed();
}
