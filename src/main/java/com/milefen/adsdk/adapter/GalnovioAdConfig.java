package com.milefen.adsdk.adapter;

import java.util.Map;

/**
 * The remote A/B "ad_config": the mediation app id and key, the splash placement ("spl") and the
 * AnyThink section ("anythink"). Built from null when the A/B data has none, and then every value
 * is null.
 */
public class GalnovioAdConfig {
    public Object anythink;
    private String appid;
    private String appkey;
    private String spl;

    public GalnovioAdConfig(Map adConfig) {
        if (adConfig != null) {
            anythink = adConfig.get("anythink");
            appid = valueOf(adConfig.get("appid"));
            appkey = valueOf(adConfig.get("appkey"));
            spl = valueOf(adConfig.get("spl"));
        }
    }

    private static String valueOf(Object value) {
        return value == null ? null : value.toString();
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getSpl() {
        return spl;
    }
}
