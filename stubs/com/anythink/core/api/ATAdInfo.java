// Stand-in for AnyThink's impression info: plain values, eCPM from ATSDK.setStandInEcpm.
package com.anythink.core.api;

public class ATAdInfo {
    private final String mAdsourceId;
    private final double mEcpm;

    public ATAdInfo(String adsourceId) {
        mAdsourceId = adsourceId;
        // eCPM comes from ATSDK.setStandInEcpm here, not from the served ad as in AnyThink.
        mEcpm = ATSDK.getStandInEcpm();
    }

    public String getAdsourceId() {
        return mAdsourceId;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    public double getEcpm() {
        return mEcpm;
    }

    public int getEcpmLevel() {
        return 1;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getCurrency() {
        return "CNY";
    }

    /**
     * Revenue of one impression: eCPM / 1000.
     */
    public Double getPublisherRevenue() {
        return mEcpm / 1000;
    }
}
