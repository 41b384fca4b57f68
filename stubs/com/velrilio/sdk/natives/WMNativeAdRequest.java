// Stand-in for the mediation SDK's native ad request (com.velrilio.sdk.natives).
package com.velrilio.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {
    public final String placementId;
    public final int adCount;

    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
        this.adCount = adCount;
    }
}
