package com.galvarel.example;

import static com.milefen.adsdk.AdTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milefen.adsdk.AdTestSupport;
import com.milefen.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not one of the tests: surefire's default includes do not match it). It runs the app
 * under Robolectric with the backend stand-in up and the config pointed at it, as Android starts it:
 * the manifest's launcher activity, consent, SDK init and splash, then the game activity; it prints
 * what each screen shows. The app is started twice, as a new user and again later, since a first
 * launch shows no splash ad. Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdTestSupport.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // installed apps are signed (the SDK reports the signature's MD5)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        BackendStub backend = BackendStub.start().pointConfigAtMe();
        backend.setAbTest(map("ad_config", map("appid", "demo_mediation_app", "appkey", "demo_mediation_key", "spl", "demo_splash")));
        try {
            say("== Launch 1: a new user opens the app (backend stand-in at " + backend.url() + ")");
            Activity splash = launch();
            print(splash, "launch screen: privacy consent");
            tap(splash, "同意");
            backend.awaitRecorded("heartbeat", 1, 10000);
            AdTestSupport.idle();
            print(open(splash), "game (first launch: no splash ad)");

            say("== Launch 2: the app is opened again, in a new process");
            AdTestSupport.newProcess();
            splash = launch();
            AdTestSupport.idle();
            print(splash, "launch screen: splash ad");
            tap(splash, "跳过");
            Activity game = open(splash);
            print(game, "game");
            assertEquals(GameActivity.class, game.getClass());
        } finally {
            backend.stop();
            AdTestSupport.newProcess();
        }
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER, as the launcher does. */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        return start(main);
    }

    /** Runs the activity the given one started. */
    private static Activity open(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(Activity activity, String word) {
        say("-- the user taps \"" + word + "\"");
        find(activity.getWindow().getDecorView(), word).performClick();
        AdTestSupport.idle();
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(Activity activity, String title) {
        say("[" + activity.getClass().getSimpleName() + "] " + title);
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            say(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            say(indent + view.getClass().getSimpleName() + ": (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
