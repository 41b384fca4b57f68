/*
 * Drives GalnovioAdSDK against a BackendStub that setUp starts and points the config at. init must
 * start the chosen network's SDK with the given app id and install the matching
 * GalnovioGameAdapter. A tracked heartbeat after the splash screen must reload the held reward ad
 * exactly once. The manager's adapters for each network must load, report readiness and call their
 * listeners. Every test sits between two AdTestSupport.newProcess() calls, and the first and last
 * tests also call it midway to switch networks.
 */
package com.milefen.adsdk;

import static com.milefen.adsdk.AdTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.galvarel.common.GalnovioGamingSDKBridge;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioBannerAdapter;
import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;
import com.milefen.adsdk.adapter.GalnovioRewardAdAdapter;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;
import com.milefen.adsdk.ui.GalnovioSplashActivity;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.service.LocalConfigManager;
import com.velrilio.sdk.WindMillAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalnovioAdSDKTest {
    private BackendStub backend;
    private Activity activity;
    /**
     * Shared by the interstitial and the reward listener recorders, so the last assertion checks
     * the order of callbacks across both networks.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.newProcess();
        backend = BackendStub.start().pointConfigAtMe();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        AdTestSupport.newProcess();
    }

    @Test
    public void initStartsTheChosenNetworkAndTheStoresGameAdapter() throws Exception {
        AdTestSupport.network("sigmob", null, null);
        GalnovioAdSDK.init(activity, "sig_app", "sig_key");
        assertEquals("sig_app", WindMillAd.sharedAds().getAppId());
        assertEquals(GalnovioGameAdapter.class, GalnovioGameAdapter.getInstance().getClass());
        // ctx must be the very activity that was passed to init.
        assertSame(activity, GalnovioGameAdapter.getInstance().ctx);

        // a Huawei build starts the TopOn mediation too, and its game adapter is Huawei's
        AdTestSupport.newProcess();
        AdTestSupport.network("huawei", null, null);
        GalnovioAdSDK.init(activity, "at_app", "at_key");
        assertEquals("at_app", ATSDK.getAppId());
        assertEquals("com.milefen.huaweiadapter.GamingHuaweiSDK", GalnovioGameAdapter.getInstance().getClass().getName());
        assertSame(activity, GalnovioGameAdapter.getInstance().ctx);
    }

    @Test
    public void heartbeatWithTrackMakesTheUserTrackedOnceAndReloadsTheHeldAds() throws Exception {
        // Marks the app as started before, so the splash activity skips the consent screen instead
        // of waiting for agreement.
        LocalConfigManager.getInstance().setHaveStarted(true);
        AdTestSupport.network("topon", null, map("anythink", map("on", 1)));
        backend.setAbTest(map("ad_config", map("anythink", map("on", 1))));
        backend.setTrack(true);
        // A one-element array serves as a counter that the anonymous adapter can change.
        final int[] loads = {0};
        GalnovioGamingSDKBridge.getInstance().rewardAdAdapter = new GalnovioRewardAdAdapter() {
            public void loadRewardAd() {
                loads[0]++;
            }
        };

        Robolectric.buildActivity(GalnovioSplashActivity.class).setup();
        // Polls for up to 5 seconds, running AdTestSupport.idle() every 10 ms, until the first
        // reload arrives; the assertions after it then check what that round changed.
        long end = System.currentTimeMillis() + 5000;
        while (loads[0] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            AdTestSupport.idle();
        }
        assertEquals("true", ATSDK.getCustomMap().get("track"));
        assertTrue(LocalConfigManager.getInstance().userIsTrack());
        assertEquals(1, loads[0]);
        // Calling becomeMyUser once the user is already tracked must leave the load count at 1.
        GalnovioAdSDK.becomeMyUser();
        AdTestSupport.idle();
        assertEquals(1, loads[0]);
    }

    @Test
    public void rewardInterstitialAndBannerComeFromTheManagerForTheNetwork() throws Exception {
        AdTestSupport.network("topon", null, map("anythink", map("on", 1)));
        GalnovioGamingSDKBridge.getInstance().ctx = activity;
        GalnovioAdapterManager manager = GalnovioAdapterManager.getInstance(activity);
        // Under TOPON the manager makes no reward adapter, while banner and interstitial adapters
        // are made.
        assertNull(manager.createRewardAdapter(activity, "r_pid"));
        GalnovioBannerAdapter banner = manager.createBannerAdapter(activity, "b_pid");
        assertEquals(1, banner.bannerType);
        GalnovioInterstitialAdAdapter interstitial = manager.createInterstitialAdapter(activity, "i_pid");
        interstitial.setAdListener(AdTestSupport.recorder(GalnovioInterstitialAdListener.class, heard));
        interstitial.loadInterstitialAd();
        // Running the posted work lets onInterstitialAdLoaded reach the recorder before readiness
        // is checked.
        AdTestSupport.idle();
        assertTrue(interstitial.interstitialIsReady());
        interstitial.showInterstitialAd(activity);

        AdTestSupport.newProcess();
        AdTestSupport.network("sigmob", null, null);
        GalnovioRewardAdAdapter reward = GalnovioAdapterManager.getInstance(activity).createRewardAdapter(activity, "r_pid");
        reward.setAdListener(AdTestSupport.recorder(GalnovioRewardAdListener.class, heard));
        reward.loadRewardAd();
        AdTestSupport.idle();
        assertTrue(reward.rewardAdIsReady());
        // Only three callbacks are heard: the interstitial's load and show, then the reward load.
        // The mid-test newProcess did not clear heard.
        assertEquals("[onInterstitialAdLoaded, onInterstitialAdShow, onRewardedVideoAdLoaded]", heard.toString());
    }
}
