package com.milefen.adsdk.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen container an in-game splash ad is shown in (GalnovioNewSplashAd adds and removes it).
 */
public class GalnovioSplashView extends FrameLayout {

    public GalnovioSplashView(Activity activity) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
