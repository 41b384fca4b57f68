/*
 * Tests how GalnovioNewSplashAd chooses among its three in-game sources, and the load, show and
 * remove cycle of GalnovioNativeAd. Inner fake adapters keep their readiness and ecpm in plain
 * fields and write each load, show and remove call into calls as text. setUp chooses the network
 * with an inner-splash control and splash placement. It also gives the native and interstitial
 * splash placements through system properties, all before the activity is built.
 */
package com.milefen.adsdk;

import static com.milefen.adsdk.AdTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;
import com.milefen.adsdk.adapter.GalnovioNativeAdapter;
import com.milefen.adsdk.adapter.GalnovioSplashAdapter;
import com.milefen.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The in-game splash and the native ad over test adapters (the network "meta" has none in the app,
 * so the test puts its own in their place).
 */
@RunWith(RobolectricTestRunner.class)
public class InGameAdsTest {
    private Activity activity;
    private BackendStub backend;
    /**
     * Shared by all three fakes, so one list shows the order in which the code under test called
     * them.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.newProcess();
        backend = BackendStub.start().pointConfigAtMe();
        AdTestSupport.network("meta", map("yl_inner_splash_control", "{\"kind\":\"isn\",\"i_pro\":100}"), map("spl", "s_pid"));
        System.setProperty("mPlacementId_native_splash", "n_pid");
        System.setProperty("mPlacementId_interstitial_splash", "i_pid");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        AdTestSupport.newProcess();
    }

    /**
     * getAdInfo gives the chooser the ecpm as a one-entry map, and isReady decides whether the
     * source can show at all.
     */
    class Splash extends GalnovioSplashAdapter {
        boolean ready;
        double ecpm;

        Splash() {
            super(activity, null, "s_pid", null);
        }

        public boolean isReady() { return ready; }
        public Map getAdInfo() { return map("ecpm", ecpm); }
        public void show() { calls.add("splash show"); }
        public void loadSplash() { calls.add("splash load"); }
    }

    class Native extends GalnovioNativeAdapter {
        boolean ready;
        double ecpm;
        /**
         * Keeps the listener that the code under test registers, so the test can fire its
         * callbacks by hand.
         */
        GalnovioNativeListener listener;

        Native() { super(activity, "n_pid"); }

        public boolean isReady() { return ready; }
        public Map getAdInfo() { return map("ecpm", ecpm); }
        public void loadNative() { calls.add("native load"); }
        public void showNative(ViewGroup group, int w, int h, int margin) { calls.add("native show " + w); }
        public void removeNative() { calls.add("native remove"); }
        public void setNativeAdListener(GalnovioNativeListener l) { listener = l; }
    }

    class Interstitial extends GalnovioInterstitialAdAdapter {
        boolean ready;
        double ecpm;

        public boolean interstitialIsReady() { return ready; }
        public Map getAdInfo() { return map("ecpm", ecpm); }
        public void loadInterstitialAd() { calls.add("interstitial load"); }
        public void showInterstitialAd(Activity a) { calls.add("interstitial show"); }
    }

    @Test
    public void inGameSplashShowsTheReadySourceWithTheHighestEcpm() throws Exception {
        GalnovioNewSplashAd newSplash = new GalnovioNewSplashAd(activity);
        // AdTestSupport.get reads the internal holders of GalnovioNewSplashAd, so the fakes can be
        // put in place of their adapters.
        GalnovioSplashAd splashAd = (GalnovioSplashAd) AdTestSupport.get(newSplash, "splashAd");
        Splash splash = new Splash();
        splashAd.splashAdapter = splash;
        Native nat = new Native();
        ((GalnovioNativeInterstitialAd) AdTestSupport.get(newSplash, "nativeInterstitialAd")).nativeAdapter = nat;
        Interstitial inter = new Interstitial();
        ((GalnovioInterstitialSplashAd) AdTestSupport.get(newSplash, "interstitialSplashAd")).interstitialAdapter = inter;
        FrameLayout root = new FrameLayout(activity);

        // nothing ready: every source is asked to load
        newSplash.showSplash(root);
        // With nothing ready, each source gets one load call, native first and interstitial last,
        // and nothing is shown.
        assertEquals("[native load, splash load, interstitial load]", calls.toString());

        splash.ready = nat.ready = inter.ready = true;
        splash.ecpm = 5;
        nat.ecpm = 8;
        inter.ecpm = 3;
        calls.clear();
        newSplash.showSplash(root);
        // Native's ecpm of 8 beats splash's 5 and interstitial's 3. It is shown 40 pixels narrower
        // than the screen, so a 1080-pixel screen gives "native show 1040", and no load is asked
        // for.
        assertEquals("[native show " + (activity.getResources().getDisplayMetrics().widthPixels - 40) + "]", calls.toString());

        inter.ecpm = 9;
        calls.clear();
        newSplash.showSplash(root);
        // Raising interstitial to 9 puts it above native's 8.
        assertEquals("[interstitial show]", calls.toString());

        nat.ready = inter.ready = false;
        calls.clear();
        newSplash.showSplash(root);
        // With only splash ready, it is shown despite having the lowest ecpm, and its view becomes
        // the first child of root.
        assertEquals("splash show", calls.get(0));
        assertSame(newSplash.splashView, root.getChildAt(0));
    }

    @Test
    public void nativeAdLoadsShowsAndRemovesAndRefusesALoadWhileOneIsPending() {
        GalnovioNativeAd nativeAd = new GalnovioNativeAd(activity, "n_pid");
        Native nat = new Native();
        nativeAd.nativeAdapter = nat;
        List<String> heard = new ArrayList<>();
        nativeAd.setNativeListener(AdTestSupport.recorder(GalnovioNativeListener.class, heard));

        nativeAd.loadNativeAd();
        // The second call comes while the first is pending. The adapter gets no second load, the
        // game gets an immediate onNativeAdLoadFailure, and cpIsLoading stays set.
        nativeAd.loadNativeAd();
        assertEquals("[native load]", calls.toString());
        assertEquals("[onNativeAdLoadFailure]", heard.toString());
        assertTrue(nativeAd.cpIsLoading);

        nat.ready = true;
        nat.listener.onNativeAdLoadSuccess();
        assertTrue(nativeAd.nativeIsReady());
        nativeAd.showNativeAd(new FrameLayout(activity), 300, 200, 0);
        // Once shown, the ad no longer counts as loaded.
        nat.listener.onNativeAdShown(map("ecpm", 1.0));
        assertFalse(nativeAd.nativeIsLoaded);
        nativeAd.removeNativeAd();
        nat.listener.onNativeAdClosed();
        assertEquals("[native load, native show 300, native remove]", calls.toString());
        assertEquals("[onNativeAdLoadFailure, onNativeAdLoadSuccess, onNativeAdShown, onNativeAdClosed]", heard.toString());

        // a game that loads again from its failure callback sends a new request
        calls.clear();
        final GalnovioNativeAd retrying = new GalnovioNativeAd(activity, "n_pid");
        Native second = new Native();
        retrying.nativeAdapter = second;
        // A list whose first add calls loadNativeAd, so the reload runs inside the game's
        // onNativeAdLoadFailure callback.
        List<String> again = new ArrayList<String>() {
            @Override
            public boolean add(String event) {
                super.add(event);
                if (size() == 1) {
                    retrying.loadNativeAd();
                }
                return true;
            }
        };
        retrying.setNativeListener(AdTestSupport.recorder(GalnovioNativeListener.class, again));
        retrying.loadNativeAd();
        second.listener.onNativeAdLoadFailure();
        // Two adapter loads show that the pending state was cleared before the game's failure
        // callback ran; while pending, a reload is refused as shown above.
        assertEquals("[native load, native load]", calls.toString());
        assertEquals("[onNativeAdLoadFailure]", again.toString());
    }
}
