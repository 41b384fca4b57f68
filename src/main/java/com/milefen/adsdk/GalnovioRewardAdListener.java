/*
 * Rewarded video callbacks: failures carry a GalnovioAdError, play start and reward carry
 * properties, and the reward comes separately from play end and close.
 */
package com.milefen.adsdk;

import java.util.Map;

public interface GalnovioRewardAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(GalnovioAdError adError);

    void onRewardedVideoAdPlayStart(Map properties);

    void onRewardedVideoAdPlayFailed(GalnovioAdError adError);

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdClosed();

    void onReward(Map properties);
}
