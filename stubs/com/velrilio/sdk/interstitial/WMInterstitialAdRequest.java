// Stand-in for the mediation SDK's interstitial ad request (com.velrilio.sdk.interstitial).
package com.velrilio.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {
    public final String placementId;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
