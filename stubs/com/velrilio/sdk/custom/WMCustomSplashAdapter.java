// Stand-in for the mediation SDK's custom splash-adapter base (com.velrilio.sdk.custom).
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdapter {

    public abstract void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> extra);

    public void callSplashAdShow() {
        report("callSplashAdShow", null);
    }

    public void callSplashAdShowError(WMAdapterError error) {
        report("callSplashAdShowError", error);
    }

    public void callSplashAdClick() {
        report("callSplashAdClick", null);
    }

    public void callSplashAdClosed() {
        report("callSplashAdClosed", null);
    }

    public void callSplashAdSkipped() {
        report("callSplashAdSkipped", null);
    }
}
