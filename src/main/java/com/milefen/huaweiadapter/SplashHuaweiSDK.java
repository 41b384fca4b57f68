/*
 * Adapts a Huawei splash ad to the shared splash adapter: the constructor keeps the activity,
 * container and listener, marks the ad ready at once and passes the game's debug flag to HiAd
 * logging. Showing it launches a separate SplashActivity instead of drawing into the container.
 */
package com.milefen.huaweiadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.milefen.adsdk.GalnovioSplashAdListener;
import com.milefen.adsdk.adapter.GalnovioSplashAdapter;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.utils.Logger;

import java.util.Map;

public class SplashHuaweiSDK extends GalnovioSplashAdapter {

    static Logger sLogger = new Logger("SplashHuaweiSDK");
    ViewGroup mViewGroup;
    Activity mActivity;
    boolean isNormalDismiss;
    boolean splashIsReady;
    GalnovioSplashAdListener mListener;
    SplashView splashView;

    public SplashHuaweiSDK(Activity activity, ViewGroup viewGroup, String pid, GalnovioSplashAdListener galnovioSplashAdListener) {
        super(activity, viewGroup, pid, galnovioSplashAdListener);
        mListener = galnovioSplashAdListener;
        mViewGroup = viewGroup;
        mActivity = activity;

        // Set without any load call, so isReady reports true from construction onward.
        splashIsReady = true;

        HiAd.getInstance(activity).initLog(GameSDK.isDebugable(), 4);
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    public void show() {
        super.show();
        Intent intent = new Intent(mActivity, com.milefen.huaweiadapter.SplashActivity.class);
        // The splash runs in its own activity; its result returns to mActivity under request code
        // 10086.
        mActivity.startActivityForResult(intent, 10086);
        // Both animations are zero, so the splash appears with no transition.
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean isReady() {
        return splashIsReady;
    }

    @Override
    public void loadSplash() {
        super.loadSplash();
    }

    @Override
    public Map getAdInfo() {
        return super.getAdInfo();
    }

}
