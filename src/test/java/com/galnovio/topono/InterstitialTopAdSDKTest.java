/*
 * Tests the interstitial adapter used under TopOn. One test loads an ad, checks readiness and the
 * eCPM in the ad info, then clicks and closes the view it shows on top of the activity's content;
 * the shown map must carry the eCPM and the revenue derived from it. The other test checks that a
 * load failure waits the configured number of seconds before it reaches the listener. Each test
 * starts from a fresh ToponHost process that tearDown ends.
 */
package com.galnovio.topono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioInterstitialAdListener;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTopAdSDKTest {
    private final List<String> events = new ArrayList<>();
    private Map shown;
    /**
     * Holds the last load error. Load failures are not added to events, so the failure test can
     * check that events stays empty.
     */
    private GalnovioAdError failure;

    private final GalnovioInterstitialAdListener listener = new GalnovioInterstitialAdListener() {
        public void onInterstitialAdLoaded() { events.add("loaded"); }
        public void onInterstitialAdLoadFail(GalnovioAdError error) { failure = error; }
        public void onInterstitialAdShow(Map map) { shown = map; events.add("show"); }
        public void onInterstitialAdVideoStart() { events.add("videoStart"); }
        public void onInterstitialAdVideoEnd() { events.add("videoEnd"); }
        public void onInterstitialAdVideoError(GalnovioAdError error) { events.add("videoError"); }
        public void onInterstitialAdClose() { events.add("close"); }
        public void onInterstitialAdClicked() { events.add("clicked"); }
    };

    @After
    public void tearDown() {
        ToponHost.endProcess();
    }

    /**
     * Starts the ads through the bridge before creating the adapter, so each test only needs a
     * process and its config.
     */
    private GalnovioInterstitialAdAdapter create(Activity activity, String placementId) {
        ToponHost.startAds(activity);
        GalnovioInterstitialAdAdapter ad = GalnovioAdapterManager.getInstance(activity).createInterstitialAdapter(activity, placementId);
        ad.setAdListener(listener);
        return ad;
    }

    @Test
    public void loadsShowsAndReportsWithTheRevenueMap() throws Exception {
        Activity activity = ToponHost.newToponProcess(ToponHost.config());
        // Must come after newToponProcess, which resets the eCPM to 0, and before the load, which
        // copies it into the ad info as "ecpm".
        ATSDK.setStandInEcpm(12.5);
        GalnovioInterstitialAdAdapter ad = create(activity, "it-1");
        assertTrue(ad instanceof InterstitialTopAdSDK);
        // Before any load, the ad info is an empty map, not null.
        assertTrue(ad.getAdInfo().isEmpty());

        ad.loadInterstitialAd();
        ToponHost.idle();
        assertTrue(ad.interstitialIsReady());
        assertEquals(12.5, ad.getAdInfo().get("ecpm"));

        ad.showInterstitialAd(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The shown placeholder is the last child of the content view, above the game.
        ViewGroup placeholder = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("it-1", ((TextView) placeholder.getChildAt(0)).getText().toString());
        placeholder.performClick();
        // The placeholder's second child is its close control.
        placeholder.getChildAt(1).performClick();

        assertEquals("[loaded, show, clicked, close]", events.toString());
        assertEquals(12.5, shown.get("at_ecpm"));
        // Revenue is the eCPM divided by 1000: 12.5 / 1000 = 0.0125.
        assertEquals(0.0125, shown.get("rev"));
        assertEquals("it-1", shown.get("at_adunit_id"));
        // An index of -1 means closing removed the placeholder from the content.
        assertEquals(-1, content.indexOfChild(placeholder));
    }

    @Test
    public void aLoadFailureIsReportedAfterTheConfiguredDelay() throws Exception {
        Activity activity = ToponHost.newToponProcess(ToponHost.config("yl_failed_ad_delay", 3));
        GalnovioInterstitialAdAdapter ad = create(activity, "");
        ad.loadInterstitialAd();
        ToponHost.idle();
        // yl_failed_ad_delay is in seconds: 3 gives a 3000 ms wait, so nothing has arrived at 2999
        // ms, and one more millisecond delivers the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(failure);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("3001", failure.getCode());
        // No loaded event, and failures are kept apart from events.
        assertTrue(events.isEmpty());
    }
}
