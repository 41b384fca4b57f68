// Stand-in for the TapAd SDK's privacy controller (com.tapsdk.tapad): defaults allow all, give no ids.
package com.tapsdk.tapad;

public class TapAdCustomController {
    public boolean alist() {
        return true;
    }

    public String getDevImei() {
        return "";
    }

    public String getDevOaid() {
        return "";
    }

    public TapAdLocation getTapAdLocation() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }
}
