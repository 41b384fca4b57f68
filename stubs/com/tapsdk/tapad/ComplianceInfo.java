// Stand-in for the TapAd SDK's advertised-app compliance info (com.tapsdk.tapad).
package com.tapsdk.tapad;

public class ComplianceInfo {
    private final String appName;

    ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * These values are fixed for every ad, while the TapAd SDK gives the advertised app's own
     * details.
     */
    public String getAppVersion() {
        return "1.0";
    }

    public String getDeveloperName() {
        return "stand-in";
    }

    public String getPrivacyUrl() {
        return "";
    }

    public String getPermissionUrl() {
        return "";
    }

    public String getFunctionDescUrl() {
        return "";
    }
}
