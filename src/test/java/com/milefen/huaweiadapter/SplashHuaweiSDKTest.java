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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashHuaweiSDKTest {

    @Before
    public void setUp() throws Exception {
        HuaweiTestSupport.newHuaweiProcess();
        GalnovioGamingSDKBridge.getInstance().jumpSplashOnce = false;
    }

    @After
    public void tearDown() {
        HuaweiTestSupport.endProcess();
        System.clearProperty("mPlacementId_splash_all");
    }

    /** The launch screen shows the Huawei splash; returns the splash screen, its ad loaded. */
    private SplashActivity showSplash() {
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        new GalnovioSplashAd(launch, new FrameLayout(launch), "spl", null).show();
        Intent intent = started(launch, 10086);
        assertNotNull(intent);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    @Test
    public void splashShowsTheConfiguredSlotAndSkipReturnsOne() {
        SplashActivity splash = showSplash();
        SplashView view = splash.findViewById(R.id.splash_ad_view);
        assertEquals("hw_splash_all", ((TextView) view.getChildAt(0)).getText().toString());
        ((Button) view.getChildAt(1)).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(1, shadowOf(splash).getResultCode());
    }

    @Test
    public void clickReturnsTwoAndMarksTheBridge() {
        SplashActivity splash = showSplash();
        SplashView view = splash.findViewById(R.id.splash_ad_view);
        view.getChildAt(0).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(2, shadowOf(splash).getResultCode());
        assertTrue(GalnovioGamingSDKBridge.getInstance().jumpSplashOnce);
    }

    @Test
    public void noAdReturnsOne() {
        System.setProperty("mPlacementId_splash_all", "");
        SplashActivity splash = showSplash();
        assertTrue(splash.isFinishing());
        assertEquals(1, shadowOf(splash).getResultCode());
    }
}
