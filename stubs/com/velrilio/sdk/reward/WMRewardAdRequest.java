// Stand-in for the mediation SDK's reward ad request (com.velrilio.sdk.reward).
package com.velrilio.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    public final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
