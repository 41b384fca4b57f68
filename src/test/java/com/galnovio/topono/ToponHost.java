package com.galnovio.topono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.galvarel.common.GalnovioGamingSDKBridge;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.service.LocalConfigManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A TopOn build as a new process starts it: mDefaultAdBusiness topon, the backend stand-in serving
 * the remote config and A/B data (an AnyThink section) that an earlier heartbeat also stored, the
 * app's version, the game SDK core started; then the game's activity starts the ad SDK through the
 * bridge.
 */
class ToponHost {
    static final String VERSION = "1.2.3";
    private static BackendStub backend;

    static Activity newToponProcess(Map<String, Object> remoteConfig) throws Exception {
        System.setProperty("mDefaultAdBusiness", "topon");
        clear(GalnovioAdapterManager.class, "sManager");
        clear(GalnovioGamingSDKBridge.class, "sInstance");
        clear(LocalConfigManager.class, "instance");
        ATSDK.initCustomMap(new HashMap<String, Object>());
        ATSDK.setStandInEcpm(0);
        Map<String, Object> anythink = new HashMap<>();
        anythink.put("app_id", "at-app");
        Map<String, Object> adConfig = new HashMap<>();
        adConfig.put("anythink", anythink);
        Map<String, Object> ab = new HashMap<>();
        ab.put("ad_config", adConfig);
        backend = BackendStub.start().pointConfigAtMe();
        backend.setRemoteConfig(remoteConfig);
        backend.setAbTest(ab);
        LocalConfigManager.getInstance().updateRemoteConfig(remoteConfig, ab);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = VERSION;
        GameSDK.initialize(activity.getApplication(), activity, null);
        return activity;
    }

    static void startAds(Activity activity) {
        GalnovioGamingSDKBridge.getInstance().initSDK(activity, "at-app", "at-key");
    }

    static void endProcess() {
        System.clearProperty("mDefaultAdBusiness");
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, Object> config(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
