// Stand-in for the mediation SDK's privacy controller (com.velrilio.sdk): the host subclasses it; defaults allow all.
package com.velrilio.sdk;

import android.location.Location;

public abstract class WMCustomController {
    public boolean isCanUseAppList() {
        return true;
    }

    public String getDevImei() {
        return "";
    }

    public String getDevOaid() {
        return "";
    }

    public Location getLocation() {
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
