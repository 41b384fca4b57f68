package com.galnovio.sigmobadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.milefen.adsdk.AdTestSupport;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.GameSDK;
import com.velrilio.sdk.WindMillAd;

import org.robolectric.Robolectric;

import java.util.Map;

/**
 * A Sigmob build as a new process starts it: mDefaultAdBusiness sigmob, the backend stand-in
 * serving the A/B data (the ad_config with the mediation app id and the splash placement) that an
 * earlier heartbeat also stored, the game SDK core started on the game's activity.
 */
class SigmobHost {
    static final Map<String, Object> AD_CONFIG = AdTestSupport.map("appid", "sig-app", "appkey", "sig-key", "spl", "sig_splash");
    private static final String[] COLOURS = {"native_background_color", "native_btn_background_color",
            "native_title_color", "native_desc_color"};
    private static BackendStub backend;

    static Activity newSigmobProcess(Map<String, Object> remoteConfig) throws Exception {
        AdTestSupport.newProcess();
        WindMillAd.sharedAds().setEcpm("0");
        backend = BackendStub.start().pointConfigAtMe();
        backend.setRemoteConfig(remoteConfig);
        backend.setAbTest(AdTestSupport.map("ad_config", AD_CONFIG));
        AdTestSupport.network("sigmob", remoteConfig, AD_CONFIG);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDK.initialize(activity.getApplication(), activity, null);
        return activity;
    }

    static void endProcess() throws Exception {
        for (String key : COLOURS) {
            System.clearProperty(key);
        }
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        AdTestSupport.newProcess();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
