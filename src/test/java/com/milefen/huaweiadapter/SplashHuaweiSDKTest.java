/*
 * Checks the Huawei splash that the launch screen opens for request code 10086: its ad view, the
 * result code it finishes with, and what the launch screen does next. One test runs the real
 * launch flow against a backend whose A/B config names the splash placement. The others open the
 * splash directly through GalnovioSplashAd from a plain activity. The result code tells the launch
 * screen how the splash ended: 1 for skipped or no ad, 2 for an ad click.
 */
package com.milefen.huaweiadapter;

import static com.milefen.huaweiadapter.HuaweiTestSupport.idle;
import static com.milefen.huaweiadapter.HuaweiTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.huawei.hms.ads.splash.SplashView;
import com.milefen.adsdk.GalnovioSplashAd;
import com.milefen.adsdk.ui.GalnovioSplashActivity;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.service.LocalConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashHuaweiSDKTest {

    @Before
    public void setUp() throws Exception {
        HuaweiTestSupport.newHuaweiProcess();
        // A process-wide flag on the bridge singleton; reset so the click test can see it turn
        // true.
        GalnovioGamingSDKBridge.getInstance().jumpSplashOnce = false;
    }

    @After
    public void tearDown() throws Exception {
        HuaweiTestSupport.endProcess();
        // Removes the placement override that noAdReturnsOne sets.
        System.clearProperty("mPlacementId_splash_all");
    }

    /** The launch screen shows the Huawei splash; returns the splash screen, its ad loaded. */
    private SplashActivity showSplash() {
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        new GalnovioSplashAd(launch, new FrameLayout(launch), "spl", null).show();
        // The splash screen is the launch activity's start for request code 10086; the assert
        // fails if the ad never started it.
        Intent intent = started(launch, 10086);
        assertNotNull(intent);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Lets the ad load so its views exist when the caller inspects them.
        idle();
        return splash;
    }

    @Test
    public void launchShowsTheHuaweiSplashThenOpensTheGame() throws Exception {
        // a player's second launch: consent given, the A/B config names a splash placement
        BackendStub backend = BackendStub.start().pointConfigAtMe();
        Map<String, Object> adConfig = new HashMap<>();
        adConfig.put("spl", "spl");
        Map<String, Object> ab = new HashMap<>();
        ab.put("ad_config", adConfig);
        backend.setAbTest(ab);
        // setHaveStarted marks consent as already given, so the launch screen goes straight to the
        // splash.
        LocalConfigManager.getInstance().updateRemoteConfig(new HashMap(), ab);
        LocalConfigManager.getInstance().setHaveStarted(true);
        System.setProperty("class_name", HuaweiTestSupport.GameActivity.class.getName());
        try {
            GalnovioSplashActivity launch = Robolectric.buildActivity(GalnovioSplashActivity.class).setup().get();
            idle();
            Intent intent = started(launch, 10086);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            idle();
            SplashView view = splash.findViewById(R.id.splash_ad_view);
            // The first child of the ad view shows the placement; the second is the button that
            // leaves the splash.
            assertEquals("hw_splash_all", ((TextView) view.getChildAt(0)).getText().toString());
            ((Button) view.getChildAt(1)).performClick();
            assertTrue(splash.isFinishing());
            assertEquals(1, shadowOf(splash).getResultCode());
            // Handing result 1 back to the launch screen makes it open the activity named by the
            // class_name property.
            shadowOf(launch).receiveResult(intent, 1, null);
            Intent next = shadowOf(launch).getNextStartedActivity();
            assertEquals(HuaweiTestSupport.GameActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.clearProperty("class_name");
            // Resets both remote config maps so the A/B placement does not carry into later tests.
            LocalConfigManager.getInstance().updateRemoteConfig(new HashMap(), new HashMap());
            backend.stop();
        }
    }

    @Test
    public void clickReturnsTwoAndMarksTheBridge() {
        SplashActivity splash = showSplash();
        SplashView view = splash.findViewById(R.id.splash_ad_view);
        // Clicking the ad itself finishes with result 2 and sets the bridge's jumpSplashOnce flag.
        view.getChildAt(0).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(2, shadowOf(splash).getResultCode());
        assertTrue(GalnovioGamingSDKBridge.getInstance().jumpSplashOnce);
    }

    @Test
    public void noAdReturnsOne() {
        // With this placement override, no ad is shown and the splash finishes at once with result
        // 1.
        System.setProperty("mPlacementId_splash_all", "");
        SplashActivity splash = showSplash();
        assertTrue(splash.isFinishing());
        assertEquals(1, shadowOf(splash).getResultCode());
    }
}
