// Stand-in for the mediation SDK's custom native-adapter base (com.velrilio.sdk.custom): keeps the loaded
// ad list and hands it, and each click/show, to the host's listener.
package com.velrilio.sdk.custom;

import android.content.Context;

import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdapter {
    private int nativeAdType = 1;

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract List<WMNativeAdData> getNativeAdDataList();

    public void setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }

    public void callLoadSuccess(List<WMNativeAdData> ads) {
        report("callLoadSuccess", ads);
    }

    public void callNativeAdClick(WMNativeAdData ad) {
        report("callNativeAdClick", ad);
    }

    public void callNativeAdShow(WMNativeAdData ad) {
        report("callNativeAdShow", ad);
    }

    public AdInfo getAdInFo(WMNativeAdData ad) {
        BidPrice price = (BidPrice) values.get("callLoadBiddingSuccess");
        return new AdInfo("", price != null ? price.getPrice() : "0", getChannelId());
    }
}
