/*
 * Runs a splash slot fed by up to three sources, a native interstitial, an interstitial and a
 * splash view, each created and preloaded in the constructor only when its placement id is
 * configured. showSplash reads a remote control value to decide which sources may compete, then
 * shows the ready one with the highest eCPM. Each source's listener calls loadSplash once its ad
 * is shown, fails or is closed, which reloads every source that is not ready so the next
 * showSplash has candidates. showSplash stores the root view group that the splash dismiss
 * callback later removes the view from.
 */
package com.milefen.adsdk;

import android.app.Activity;
import android.app.NativeActivity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvarel.common.PropertiesUtils;
import com.google.gson.Gson;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.ui.GalnovioSplashView;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.GalnovioEvents;
import com.milefen.gaming.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/***
 *  New Splash Ad
 */

public class GalnovioNewSplashAd {
    Activity mActivity;
    ViewGroup mRootViewGroup;
    private GalnovioSplashAd splashAd;
    private GalnovioInterstitialSplashAd interstitialSplashAd;
    private GalnovioNativeInterstitialAd nativeInterstitialAd;
    /**
     * Used instead of mRootViewGroup to add and remove the splash view when the activity is a
     * NativeActivity.
     */
    WindowManager windowManager;
    GalnovioSplashView splashView;
    private static Logger slogger = new Logger("GalnovioSDK");

    public GalnovioNewSplashAd(Activity activity) {
        this.mActivity = activity;
        windowManager = activity.getWindowManager();
        String placementId = PropertiesUtils.getBasicConfigValueFromAssets("mPlacementId_native_splash");
        // The regex must match the whole string, so an empty id or one made only of x characters
        // counts as unset and this source stays null.
        if (placementId != null && !placementId.matches("x{0,}")) {
            nativeInterstitialAd = new GalnovioNativeInterstitialAd(activity, placementId);
            nativeInterstitialAd.setSplashAd(true);
            nativeInterstitialAd.loadNativeAd();
            // Showing, or failing to show, triggers a refill; closing updates GameSDK's two image
            // interstitial intervals.
            nativeInterstitialAd.setNativeListener(new GalnovioNativeListener() {
                @Override
                public void onNativeAdLoadSuccess() {
                }

                @Override
                public void onNativeAdLoadFailure() {
                }

                @Override
                public void onNativeAdClicked() {
                }

                @Override
                public void onNativeAdShown(Map properties) {
                    loadSplash();
                }

                @Override
                public void onNativeAdShowFailed() {
                    loadSplash();
                }

                @Override
                public void onNativeAdClosed() {
                    GameSDK.updateLastInterstitialImageInterval();
                    GameSDK.updateLastInterstitialInnerImageInterval();
                }
            });
        }
        placementId = PropertiesUtils.getBasicConfigValueFromAssets("mPlacementId_interstitial_splash");
        // Same unset check as above; for this source, closing both refills and updates GameSDK's
        // interstitial interval.
        if (placementId != null && !placementId.matches("x{0,}")) {
            interstitialSplashAd = new GalnovioInterstitialSplashAd(activity, placementId);
            interstitialSplashAd.load();
            interstitialSplashAd.setAdListener(new GalnovioInterstitialAdListener() {
                @Override
                public void onInterstitialAdLoaded() {
                }

                @Override
                public void onInterstitialAdLoadFail(GalnovioAdError adError) {
                }

                @Override
                public void onInterstitialAdShow(Map properties) {
                }

                @Override
                public void onInterstitialAdVideoStart() {
                }

                @Override
                public void onInterstitialAdVideoEnd() {
                }

                @Override
                public void onInterstitialAdVideoError(GalnovioAdError adError) {
                }

                @Override
                public void onInterstitialAdClose() {
                    loadSplash();
                    GameSDK.updateLastInterstitialInterval();
                }

                @Override
                public void onInterstitialAdClicked() {
                }
            });
        }
        // The splash placement comes from the ad config and uses a different unset check: null,
        // empty, or exactly "xxx".
        placementId = GalnovioAdapterManager.getInstance(mActivity).getAdConfig().getSpl();
        if (placementId != null && placementId.length() > 0 && !placementId.equals("xxx")) {
            splashView = new GalnovioSplashView(mActivity);
            splashAd = new GalnovioSplashAd(mActivity, splashView, placementId, new GalnovioSplashAdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdShow(Map properties) {
                    GalnovioEvents.onSplashAdImpression(properties);
                }

                @Override
                public void onAdTick(long millisUntilFinished) {

                }

                @Override
                public void onAdClick() {
                    GalnovioEvents.onSplashAdClicked();
                }

                @Override
                public void onAdDismiss() {
                    // Destroys the finished splash and removes its view from where showSplash
                    // added it, the window manager for a NativeActivity and mRootViewGroup
                    // otherwise, then refills.
                    splashAd.destory();
                    if (splashView != null && splashView.getParent() != null) {
                        if (mActivity instanceof NativeActivity) {
                            windowManager.removeView(splashView);
                        } else {
                            mRootViewGroup.removeView(splashView);
                        }
                    }
                    loadSplash();
                }

                @Override
                public void onNoAdError(GalnovioAdError galnovioAdError) {

                }
            });
        }
    }

    public void showSplash(ViewGroup viewGroup) {
        String kind = "isn";
        mRootViewGroup = viewGroup;
        // kind holds letters: s allows the splash, n the native interstitial and i the
        // interstitial. i_pro is the percent chance that the interstitial may compete. The default
        // allows all three, with 20.
        String splashControl = GalnovioConfig.getString("yl_inner_splash_control", "{\"kind\":\"isn\",\"i_pro\":20}");
        Map splashControlMap;
        int iPro = 20;
        try {
            splashControlMap = new Gson().fromJson(splashControl, Map.class);
        } catch (Exception e) {
            slogger.errorLog("splashControl error: " + e.toString());
            splashControlMap = new HashMap();
            splashControlMap.put("kind", "isn");
            // stored as a Double, like the numbers Gson parses, since it is read back as one
            splashControlMap.put("i_pro", 20.0);
        }
        // A missing key keeps the defaults "isn" and 20.
        if (splashControlMap != null && splashControlMap.containsKey("kind")) {
            kind = (String) splashControlMap.get("kind");
        }
        if (splashControlMap != null && splashControlMap.containsKey("i_pro")) {
            iPro = ((Double) splashControlMap.get("i_pro")).intValue();
        }
        // nextInt() % 100 lies in -99..99, so its absolute value is 0..99; with i_pro 20, only 0
        // to 19 pass, about one call in five.
        boolean interstitialMayCompete = Math.abs(new Random().nextInt() % 100) < iPro;
        int showtype = -1;
        double maxecpm = -1;
        // showtype 0 is the splash, 1 the native interstitial and 2 the interstitial; -1 means
        // nothing qualified. A later source must beat maxecpm strictly, so a tie keeps the earlier
        // one.
        if (splashAd != null && splashAd.splashIsReady() && kind.contains("s")) {
            double secpm = splashAd.getEcpm();
            showtype = 0;
            maxecpm = secpm;
            slogger.infoLog("secpm:" + secpm);
        }
        if (nativeInterstitialAd != null && nativeInterstitialAd.nativeIsReady() && kind.contains("n")) {
            double niecpm = nativeInterstitialAd.getEcpm();
            if (maxecpm < niecpm) {
                maxecpm = niecpm;
                showtype = 1;
            }
            slogger.infoLog("niecpm: " + niecpm);
        }
        // Example: a splash at 1.5 and a native interstitial at 2.0 give showtype 1; an
        // interstitial also at 2.0 does not replace it, but one at 2.5 does. maxecpm is not raised
        // here because no source follows.
        if (interstitialSplashAd != null && interstitialSplashAd.isAdReady() && kind.contains("i") && interstitialMayCompete) {
            double iecpm = interstitialSplashAd.getEcpm();
            if (maxecpm < iecpm) {
                showtype = 2;
            }
            slogger.infoLog("iecpm: " + iecpm);
        }

        if (showtype == 0) {
            // Detach the view from any earlier parent first, because Android refuses to add a view
            // that already has one.
            if (splashView != null && splashView.getParent() != null) {
                ((ViewGroup)splashView.getParent()).removeView(splashView);
            }
            splashAd.show();
            if (mActivity instanceof NativeActivity) {
                windowManager.addView(splashView, new WindowManager.LayoutParams());
            } else {
                viewGroup.addView(splashView);
            }
        } else if (showtype == 1) {
            // The native interstitial goes into the window's decor view, 40 pixels narrower than
            // the screen, at full height and with no margin.
            ViewGroup decorGroup = (ViewGroup)mActivity.getWindow().getDecorView();
            DisplayMetrics metric = mActivity.getResources().getDisplayMetrics();
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）

            nativeInterstitialAd.showNativeAd(decorGroup, width - 40, height, 0);
        } else if (showtype == 2) {
            interstitialSplashAd.show(mActivity);
        } else {
            // Nothing is both ready and allowed, so loads start and a later call can show
            // something.
            slogger.infoLog("no suitable splash, can not show");
            loadSplash();
        }
    }

    /**
     * Reloads only sources that exist and are not ready, so a ready ad is kept for the next
     * showSplash.
     */
    private void loadSplash() {
        if (splashAd != null && !splashAd.splashIsReady()) {
            splashAd.loadSplash();
        }
        if (nativeInterstitialAd != null && !nativeInterstitialAd.nativeIsReady()) {
            nativeInterstitialAd.loadNativeAd();
        }
        if (interstitialSplashAd != null && !interstitialSplashAd.isAdReady()) {
            interstitialSplashAd.load();
        }
    }
}
