/*
 * Runs GalnovioSplashActivity through the consent screen of a first launch and through later
 * launches, with a BackendStub for remote config and A/B data. started() reads the next activity
 * the splash started through its Robolectric shadow, or null if there is none. startedBefore marks
 * an earlier start and gives the same settings to the local config and the backend. Timing checks
 * advance the main looper with idleFor, stopping just before and exactly at the expected moment.
 */
package com.milefen.adsdk.ui;

import static com.milefen.adsdk.AdTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvarel.example.GameActivity;
import com.milefen.adsdk.AdTestSupport;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.R;
import com.milefen.adsdk.activity.GalnovioPolicyActivity;
import com.milefen.adsdk.view.TipsView;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.service.LocalConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalnovioSplashActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.newProcess();
        backend = BackendStub.start().pointConfigAtMe();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        AdTestSupport.newProcess();
    }

    /**
     * Builds the splash through create, start and resume, so its first screen is already laid out.
     */
    private static GalnovioSplashActivity launch() {
        return Robolectric.buildActivity(GalnovioSplashActivity.class).setup().get();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start is seen by
        // only one call.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A later launch (the app has started before), with this network, remote config and ad_config. */
    private void startedBefore(String network, Map remote, Map adConfig) {
        LocalConfigManager.getInstance().setHaveStarted(true);
        AdTestSupport.network(network, remote, adConfig);
        backend.setRemoteConfig(remote);
        backend.setAbTest(map("ad_config", adConfig));
    }

    @Test
    public void firstLaunchAsksConsentThenOpensTheGameWithoutSplashAd() {
        GalnovioSplashActivity splash = launch();
        // Before consent, nothing is started.
        assertNull(started(splash));
        splash.findViewById(R.id.btn_info_agree).performClick();

        // Agreeing opens the game directly with no splash ad, finishes the splash, records the
        // start, and removes the consent buttons from the layout.
        assertEquals(GameActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        assertTrue(LocalConfigManager.getInstance().isHaveStarted());
        assertNull(splash.findViewById(R.id.btn_info_agree));
        assertTrue(((TextView) splash.findViewById(R.id.tv_author)).getText().toString().startsWith("著作权人："));
        // Tapping the age image adds a TipsView as the last child of the window's decor view.
        splash.findViewById(R.id.age_img).performClick();
        ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TipsView);
    }

    @Test
    public void disagreeEndsTheGame() {
        GalnovioSplashActivity splash = launch();
        splash.findViewById(R.id.btn_info_disagree).performClick();

        assertTrue(splash.isFinishing());
        // Disagreeing kills the process and leaves the started flag false.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(started(splash));
        assertFalse(LocalConfigManager.getInstance().isHaveStarted());
    }

    @Test
    public void policyLinksOpenTheLocalPageOrTheOnlineOne() {
        GalnovioSplashActivity splash = launch();
        TextView message = (TextView) splash.findViewById(R.id.tv_info_message);
        // The first span opens the agreement page with activity_type "2", and the second opens the
        // privacy page with "1".
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);

        links[0].onClick(message);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(GalnovioPolicyActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("2", agreement.getStringExtra("activity_type"));
        links[1].onClick(message);
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals("1", privacy.getStringExtra("activity_type"));
        Activity page = Robolectric.buildActivity(GalnovioPolicyActivity.class, privacy).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_policy_title)).getText().toString());

        // With useLocalPrivacy set to false, the privacy link opens a VIEW intent instead. That
        // intent is started through the application, so the application's shadow is read.
        System.setProperty("useLocalPrivacy", "false");
        links[1].onClick(message);
        Intent online = shadowOf(splash.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertEquals("https://www.gamesdk.example/privacy.html", online.getDataString());
    }

    @Test
    public void checkModeShowsNoSplashAdAndOpensTheGameAfterTwoSeconds() {
        startedBefore("sigmob", map(), map("spl", "splash_pid"));
        System.setProperty("mCheck_mode", "true");
        GalnovioSplashActivity splash = launch();

        // The check-mode wait is 2000 ms: nothing is started at 1900 ms and the game opens at
        // 2000. No ad view is added to splash_ad_contain in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(started(splash));
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_ad_contain)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GameActivity.class.getName(), started(splash));
    }

    @Test
    public void splashAdWithoutAnswerEndsAtTheTimeoutAndError2005IsIgnored() {
        // no splash adapter is in the app for this network, so nothing ever answers
        startedBefore("meta", map("yl_splash_time", 3), map("spl", "splash_pid"));
        GalnovioSplashActivity splash = launch();
        // Error 2005 neither opens the game nor stops the timeout.
        splash.onNoAdError(new GalnovioAdError("2005", "no fill yet"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GameActivity.class.getName(), started(splash));

        GalnovioSplashActivity other = launch();
        // Any other code, here 4001, opens the game at once, with no looper time passing.
        other.onNoAdError(new GalnovioAdError("4001", "no fill"));
        assertEquals(GameActivity.class.getName(), started(other));
    }
}
