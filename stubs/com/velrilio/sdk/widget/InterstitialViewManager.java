// Stand-in for the mediation SDK's interstitial view manager (com.velrilio.sdk.widget): shows the native ad's
// placeholder over the whole activity, the same way SplashViewManager does.
package com.velrilio.sdk.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.Map;

public class InterstitialViewManager {
    private final Activity activity;
    private final SplashViewManager manager;

    public InterstitialViewManager(Activity activity, WMNativeAdData adData, Map<String, Object> extra, ViewInteractionListener listener) {
        this.activity = activity;
        this.manager = new SplashViewManager(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                adData, extra, listener);
    }

    public void show() {
        manager.show((ViewGroup) activity.findViewById(android.R.id.content));
    }
}
