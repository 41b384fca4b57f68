package com.milefen.huaweiadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.galvarel.common.GalvarelActivity;
import com.milefen.adsdk.AdTestSupport;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;
import com.milefen.adsdk.ui.GalnovioSplashActivity;
import com.milefen.gaming.toolbox.payment.PayTools;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A Huawei build as the program starts it: the launch screen starts the SDKs (bridge initSDK), then the game's
 * activity (a GalvarelActivity) opens. The process-wide choices (ad network, game and pay adapter) are
 * cleared first, as in a new process.
 */
class HuaweiTestSupport {

    public static class GameActivity extends GalvarelActivity {
        /** The request codes this activity started itself (Robolectric keeps one list for all activities). */
        final List<Integer> requests = new ArrayList<>();

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            requests.add(requestCode);
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    static void newHuaweiProcess() throws Exception {
        AdTestSupport.newProcess();
        System.setProperty("mDefaultAdBusiness", "huawei");
        System.setProperty("class_name", GameActivity.class.getName());
        clearChoices();
    }

    /** Leaves no Huawei choice behind for the tests that follow. */
    static void endProcess() throws Exception {
        System.clearProperty("class_name");
        AdTestSupport.newProcess();
        clearChoices();
    }

    private static void clearChoices() throws Exception {
        clear(GalnovioAdapterManager.class, "sManager");
        clear(GalnovioGameAdapter.class, "sInstance");
        clear(PayTools.class, "instance");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static ActivityController<GameActivity> startGame() {
        return startGame(false);
    }

    /**
     * launchScreen: a new user's first launch, as the manifest starts it: the launch screen, consent
     * (game SDK core and bridge start), then the game it opens (point the backend first).
     */
    static ActivityController<GameActivity> startGame(boolean launchScreen) {
        if (launchScreen) {
            ActivityController<GalnovioSplashActivity> launch = Robolectric.buildActivity(GalnovioSplashActivity.class).setup();
            launch.get().findViewById(com.milefen.adsdk.R.id.btn_info_agree).performClick();
            Intent next = shadowOf(launch.get()).getNextStartedActivity();
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next);
            launch.pause();
            game.setup();
            launch.stop().destroy();
            idle();
            return game;
        }
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        GalnovioGamingSDKBridge.getInstance().initSDK(launch, "app", "key");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started for a result with this request code (by the game, if host is it), or null. */
    static Intent started(Activity host, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        return next != null && next.requestCode == requestCode
                && (!(host instanceof GameActivity) || ((GameActivity) host).requests.contains(requestCode)) ? next.intent : null;
    }

    /** Runs a started stand-in screen (sign-in, cashier) and hands its result back to the host. */
    static Intent runStarted(Activity host, Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(screen, intent).setup().get();
        Intent data = shadowOf(done).getResultIntent();
        shadowOf(host).receiveResult(intent, shadowOf(done).getResultCode(), data);
        idle();
        return data;
    }
}
