// Stand-in for the mediation SDK's splash ad request (com.velrilio.sdk.splash).
package com.velrilio.sdk.splash;

import java.util.Map;

public class WMSplashAdRequest {
    public final String placementId;

    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
