/*
 * Shows a Huawei splash ad full-screen and finishes with a result code for the caller. The code is
 * 1 when the ad fails to load or is dismissed after loading, and 2 after a click, which also sets
 * the bridge's jumpSplashOnce flag. normalDismiss links the load and dismiss callbacks: a
 * dismissal before any load or failure callback starts a new load instead of finishing. The back
 * key is swallowed, so the user cannot leave early.
 */
package com.milefen.huaweiadapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.GalnovioEvents;
import com.milefen.gaming.utils.Logger;

public class SplashActivity extends Activity {
    SplashView splashView;
    Logger slogger = new Logger("AdapterSDK");
    private boolean normalDismiss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_hw_activity_splash);
        // Obtain the SplashView instance.
        splashView = findViewById(R.id.splash_ad_view);
        slogger.infoLog("dev: create splash activity " + splashView);
        // Set a listener for the splash ad display events.
        SplashAdDisplayListener displayListener = new SplashAdDisplayListener() {
            @Override public void onAdShowed() {
                GalnovioEvents.onSplashAdImpression(null);
            }

            @Override public void onAdClick() {
                jump(2);
                GalnovioGamingSDKBridge.getInstance().jumpSplashOnce = true;
            }

        };
        splashView.setAdDisplayListener(displayListener);
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SplashView; this also runs after every finish requested through jump.
        splashView.destroyView();
    }

    private void jump(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back key while the splash is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadAd() {
        //Request an ad.
        AdParam adParam = new AdParam.Builder().build();
        SplashView.SplashAdLoadListener loadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                slogger.infoLog("dev: splash loaded");
                normalDismiss = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                slogger.infoLog("dev: splash load failed");
                normalDismiss = true;
                jump(1);
            }

            @Override
            public void onAdDismissed() {
                slogger.infoLog("dev: splash load dismissed");
                if (normalDismiss) {
                    jump(1);
                } else {
                    // Reached only when dismissal comes before onAdLoaded or onAdFailedToLoad has
                    // set the flag, so the splash requests a fresh ad rather than closing.
                    loadAd();
                }
            }
        };
        // Set the ad ID.
        String adId = GalnovioConfig.getIdFromConfig("mPlacementId_splash_all");
        // Locks the current rotation before reading it, so the ad is requested for the screen's
        // present orientation and the screen does not rotate while the ad shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        int orientation = getScreenOrientation();

        splashView.setSloganResId(R.drawable.yl_kongbai);
        // Set the audio focus type.
        splashView.setAudioFocusType(1);
        splashView.load(adId, orientation, adParam, loadListener);
    }


    /**
     * Reduces the configuration to two values: landscape stays landscape, and any other value,
     * including undefined, counts as portrait.
     */
    private int getScreenOrientation() {
        int orientation;
        int configOrientation = getResources().getConfiguration().orientation;
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return orientation;
    }
}
