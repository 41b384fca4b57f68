/*
 * Builds and ends a TopOn process for the topono tests. newToponProcess resets the shared
 * singletons, starts the backend with the given remote config and an AnyThink A/B section, and
 * returns an activity with the game SDK initialized. Tests call startAds after that and before
 * creating adapters, and call endProcess in tearDown.
 */
package com.galnovio.topono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
 * A new TopOn process: network topon, the backend stand-in serving the remote config and A/B data
 * (with an AnyThink section) an earlier heartbeat stored, app version 1.2.3, the game SDK started.
 */
class ToponHost {
    /**
     * The backend of the current process; endProcess stops it and sets this back to null.
     */
    private static BackendStub backend;

    static Activity newToponProcess(Map<String, Object> remoteConfig) throws Exception {
        // The ad network is chosen through this system property.
        System.setProperty("mDefaultAdBusiness", "topon");
        // Drops the singletons a previous test left behind.
        clear(GalnovioAdapterManager.class, "sManager");
        clear(GalnovioGamingSDKBridge.class, "sInstance");
        clear(LocalConfigManager.class, "instance");
        ATSDK.initCustomMap(new HashMap<String, Object>());
        ATSDK.setStandInEcpm(0);
        // Nests as {ad_config: {anythink: {app_id: at-app}}}.
        Map<String, Object> ab = config("ad_config", config("anythink", config("app_id", "at-app")));
        backend = BackendStub.start().pointConfigAtMe();
        backend.setRemoteConfig(remoteConfig);
        backend.setAbTest(ab);
        // The same maps also go straight into the local store, as if a heartbeat had already
        // stored them.
        LocalConfigManager.getInstance().updateRemoteConfig(remoteConfig, ab);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The version name is set after the activity exists but before GameSDK.initialize reads
        // the app.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.2.3";
        GameSDK.initialize(activity.getApplication(), activity, null);
        return activity;
    }

    /** The game's activity starts the ad SDK through the bridge. */
    static void startAds(Activity activity) {
        GalnovioGamingSDKBridge.getInstance().initSDK(activity, "at-app", "at-key");
    }

    static void endProcess() {
        System.clearProperty("mDefaultAdBusiness");
        // The backend is null if newToponProcess did not get as far as starting it.
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pairs keys with the values that follow them: config("a", 1, "b", 2) gives {a=1, b=2}. A
     * later duplicate key wins, an odd count throws ArrayIndexOutOfBoundsException, and a key that
     * is not a String throws ClassCastException.
     */
    static Map<String, Object> config(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Only for static fields declared on the type itself, since the value is set with a null
     * target.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
