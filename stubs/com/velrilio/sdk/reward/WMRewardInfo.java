// Stand-in for the mediation SDK's reward info (com.velrilio.sdk.reward).
package com.velrilio.sdk.reward;

public class WMRewardInfo {
    private final boolean reward;

    public WMRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
