// Stand-in for the mediation SDK's ad info (com.velrilio.sdk.models): what a stand-in ad reports about itself.
package com.velrilio.sdk.models;

public class AdInfo {
    private final String placementId;
    private final String eCPM;
    private final int networkId;

    public AdInfo(String placementId, String eCPM, int networkId) {
        this.placementId = placementId;
        this.eCPM = eCPM;
        this.networkId = networkId;
    }

    public int getLoadPriority() {
        return 0;
    }

    public int getPlayPriority() {
        return 0;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public boolean isHeaderBidding() {
        return false;
    }

    public String getLoadId() {
        return "";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String geteCPM() {
        return eCPM;
    }

    public String getGroupId() {
        return "";
    }

    public String getCurrency() {
        return "CNY";
    }
}
