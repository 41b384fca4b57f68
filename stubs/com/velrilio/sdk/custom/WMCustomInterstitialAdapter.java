// Stand-in for the mediation SDK's custom interstitial-adapter base (com.velrilio.sdk.custom).
package com.velrilio.sdk.custom;

import android.app.Activity;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomInterstitialAdapter extends WMCustomAdapter {

    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra);

    public void callVideoAdShow() {
        report("callVideoAdShow", null);
    }

    public void callVideoAdClick() {
        report("callVideoAdClick", null);
    }

    public void callVideoAdClosed() {
        report("callVideoAdClosed", null);
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        report("callVideoAdPlayError", error);
    }
}
