// Stand-in for the mediation SDK's entry point (com.velrilio.sdk): keeps the app id, custom map, config,
// the personalised-ads switch and the eCPM the ad stand-ins report (default "0"). No network.
package com.velrilio.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();

    private String appId;
    private final Map<String, String> customMap = new HashMap<>();
    private WMAdConfig adConfig;
    private boolean personalizedAdvertisingOn = true;
    private String ecpm = "0";

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public boolean startWithAppId(Context context, String appId) {
        this.appId = appId;
        return appId != null && !appId.isEmpty();
    }

    public String getAppId() {
        return appId;
    }

    public void initCustomMap(Map<String, String> map) {
        customMap.clear();
        if (map != null) {
            customMap.putAll(map);
        }
    }

    public Map<String, String> getCustomMap() {
        return customMap;
    }

    public WMAdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(WMAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalizedAdvertisingOn = on;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
