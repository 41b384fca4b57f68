// Stand-in for the mediation SDK's reward info (com.velrilio.sdk.reward).
package com.velrilio.sdk.reward;

public class WMRewardInfo {

    public WMRewardInfo(boolean reward) {
    }
}
