// Stand-in for the mediation SDK's app privacy info (com.velrilio.sdk.natives).
package com.velrilio.sdk.natives;

public class WMNativePrivacyInfo implements WMNativeAdData.AppInfo {
    public final String appName;
    public final String appVersion;
    public final long appSize;
    public final String packageName;
    public final String developerName;
    public final String privacyUrl;
    public final String permissionInfo;
    public final String permissionUrl;
    public final String functionDescUrl;

    public WMNativePrivacyInfo(String appName, String appVersion, long appSize, String packageName, String developerName,
                               String privacyUrl, String permissionInfo, String permissionUrl, String functionDescUrl) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appSize = appSize;
        this.packageName = packageName;
        this.developerName = developerName;
        this.privacyUrl = privacyUrl;
        this.permissionInfo = permissionInfo;
        this.permissionUrl = permissionUrl;
        this.functionDescUrl = functionDescUrl;
    }
}
