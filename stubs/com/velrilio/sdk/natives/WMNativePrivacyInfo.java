// Stand-in for the mediation SDK's app privacy info (com.velrilio.sdk.natives).
package com.velrilio.sdk.natives;

public class WMNativePrivacyInfo implements WMNativeAdData.AppInfo {

    public WMNativePrivacyInfo(String appName, String appVersion, long appSize, String packageName, String developerName,
                               String privacyUrl, String permissionInfo, String permissionUrl, String functionDescUrl) {
    }
}
