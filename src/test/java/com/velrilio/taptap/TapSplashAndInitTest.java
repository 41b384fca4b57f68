/*
 * Exercises the TapTap adapters, which TapHost creates by class name. Covered are the mediation
 * proxy's start-up and privacy update, the splash adapter's load, show and skip, the feed-based
 * splash and native adapters, and their failure paths. Each adapter records the callbacks it sends
 * in an events list. It also keeps each callback's latest argument in a values map keyed by
 * callback name, and the tests assert on both. TapHost.activity resets TapAdSdk.config, the ecpm
 * value and the host's ad config before each test, so a config seen here was set in that test.
 */
package com.velrilio.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.natives.WMNativeAdData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapSplashAndInitTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = TapHost.activity();
        container = new FrameLayout(activity);
        // The container becomes the content view, so views the adapters add can be found and
        // measured.
        activity.setContentView(container);
    }

    @Test
    public void proxyStartsTapAdWithHostConfigAndResendsPrivacy() throws Exception {
        // Only the oaid and location answers are overridden; the test expects the other controller
        // answers to keep their defaults.
        WindMillAd.sharedAds().setAdConfig(new WMAdConfig(new WMCustomController() {
            @Override
            public String getDevOaid() {
                return "oaid-1";
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }
        }));
        WMCustomAdapterProxy proxy = TapHost.create("TpAdapterProxy");
        assertEquals(2, proxy.baseOnToBidCustomAdapterVersion());
        // appId "1001" is parsed into mediaId 1001L and apiKey becomes mediaKey. The name, version
        // and channel are fixed values the test expects regardless of the map.
        proxy.initializeADN(activity, TapHost.map("appId", "1001", "apiKey", "key-1"));

        assertEquals(Collections.singletonList("callInitSuccess"), proxy.events);
        assertEquals(1001L, TapAdSdk.config.mediaId);
        assertEquals("key-1", TapAdSdk.config.mediaKey);
        assertEquals("Galnovio", TapAdSdk.config.mediaName);
        assertEquals("1", TapAdSdk.config.mediaVersion);
        assertEquals("ToBid", TapAdSdk.config.gameChannel);
        // Value 1 reflects personalized ads, which TapHost.activity switches on.
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", TapAdSdk.config.data);
        assertEquals("oaid-1", TapAdSdk.config.customController.getDevOaid());
        assertFalse(TapAdSdk.config.customController.isCanUseLocation());
        assertTrue(TapAdSdk.config.customController.isCanUseWifiState());

        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(false);
        // Turning personalization off and notifying rewrites only the data field to 0. The mediaId
        // set at init is kept.
        proxy.notifyPrivacyStatusChange();
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TapAdSdk.config.data);
        assertEquals(1001L, TapAdSdk.config.mediaId);
    }

    @Test
    public void proxyFailsOnBadAppIdAndIgnoresPrivacyBeforeInit() throws Exception {
        WMCustomAdapterProxy proxy = TapHost.create("TpAdapterProxy");
        // Before any init, a privacy change does not create a config.
        proxy.notifyPrivacyStatusChange();
        assertNull(TapAdSdk.config);

        // A non-numeric appId fails init with an error starting with 600900, and no config is
        // stored.
        proxy.initializeADN(activity, TapHost.map("appId", "abc", "apiKey", "k", "appName", "Game"));
        assertEquals(Collections.singletonList("callInitFail"), proxy.events);
        assertTrue(String.valueOf(proxy.values.get("callInitFail")).startsWith("600900:"));
        assertNull(TapAdSdk.config);
    }

    @Test
    public void tapSplashLoadsShowsAndSkips() throws Exception {
        WMCustomSplashAdapter splash = TapHost.create("TpSplashAdapter");
        splash.loadAd(activity, container, TapHost.map("ad_key_width", 720, "ad_key_height", 0), TapHost.map("placementId", "1001"));
        // Loading completes only after the main looper runs, so the ad is not ready yet.
        assertFalse(splash.isReady());
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("callLoadSuccess"), splash.events);
        assertTrue(splash.isReady());
        TpSplashAdapter tp = (TpSplashAdapter) splash;
        assertEquals(720, tp.splashAd.request.width);
        // A height of 0 is replaced by the screen's real height; the width of 720 is used as
        // given.
        assertEquals(TpSplashAdapter.getRealMetrics(activity).heightPixels, tp.splashAd.request.height);

        splash.showAd(activity, container, TapHost.map());
        assertEquals(1, container.getChildCount());
        // The view the show adds carries the placement id in its label; clicking its close button
        // reports a skip.
        assertEquals("1001", TapHost.lastStubView(container).label.getText().toString());
        TapHost.lastStubView(container).closeButton.performClick();
        assertEquals(Arrays.asList("callLoadSuccess", "callSplashAdShow", "callSplashAdSkipped"), splash.events);

        // A second show of the same loaded splash reports a show error as the fourth event.
        splash.showAd(activity, container, TapHost.map());
        assertEquals("callSplashAdShowError", splash.events.get(3));
    }

    @Test
    public void loadFailuresAreReported() throws Exception {
        WMCustomSplashAdapter splash = TapHost.create("TpSplashAdapter");
        // Placement "0" fails with code 400 once the looper runs. Placement "abc" and a null
        // activity fail without idling. The values map keeps only the last failure, the
        // null-activity one.
        splash.loadAd(activity, container, TapHost.map(), TapHost.map("placementId", "0"));
        ShadowLooper.idleMainLooper();
        assertEquals(400, ((WMAdapterError) splash.values.get("callLoadFail")).getErrorCode());
        splash.loadAd(activity, container, TapHost.map(), TapHost.map("placementId", "abc"));
        splash.loadAd(null, container, TapHost.map(), TapHost.map("placementId", "1001"));
        assertEquals("activity is null", ((WMAdapterError) splash.values.get("callLoadFail")).getMessage());
        assertEquals(Arrays.asList("callLoadFail", "callLoadFail", "callLoadFail"), splash.events);

        TpNSAdapter feedSplash = TapHost.create("TpNSAdapter");
        // An empty feed list fails the feed splash with the placement id in the message and leaves
        // it not ready.
        new SplashFeedLoadListener(feedSplash, "1001").onFeedAdLoad(new ArrayList<TapFeedAd>());
        assertEquals("list is null or size be 0 1001", ((WMAdapterError) feedSplash.values.get("callLoadFail")).getMessage());
        assertFalse(feedSplash.isReady());

        TpNativeAdAdapter nativeAdapter = TapHost.create("TpNativeAdAdapter");
        // Native type 2 is rejected at load. Type 1 loads, and an empty list from its loader then
        // fails it.
        nativeAdapter.setNativeAdType(2);
        nativeAdapter.loadAd(activity, TapHost.map(), TapHost.map("placementId", "1001"));
        assertEquals("not support nativeAdType", ((WMAdapterError) nativeAdapter.values.get("callLoadFail")).getMessage());
        nativeAdapter.setNativeAdType(1);
        nativeAdapter.loadAd(activity, TapHost.map(), TapHost.map("placementId", "1001"));
        new TapFeedAdLoader(nativeAdapter.loader, "1001").onFeedAdLoad(new ArrayList<TapFeedAd>());
        assertEquals("list is null 1001", ((WMAdapterError) nativeAdapter.values.get("callLoadFail")).getMessage());
        assertFalse(nativeAdapter.isReady());
    }

    @Test
    public void feedSplashShowsThroughViewManagerAndReportsEvents() throws Exception {
        WMCustomSplashAdapter splash = TapHost.create("TpNSAdapter");
        // Showing before any load reports a show error with this message.
        splash.showAd(activity, container, TapHost.map());
        assertEquals("成功加载广告后再进行广告展示！", ((WMAdapterError) splash.values.get("callSplashAdShowError")).getMessage());

        splash.loadAd(activity, container, TapHost.map("ad_key_width", 600, "ad_key_height", 800), TapHost.map("placementId", "1002"));
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isReady());
        splash.showAd(activity, container, TapHost.map());
        // The 600 by 800 size from the load extras is applied to the view the show adds.
        assertEquals(600, container.getChildAt(0).getLayoutParams().width);
        assertEquals(800, container.getChildAt(0).getLayoutParams().height);
        ShadowLooper.idleMainLooper();
        TapHost.lastStubView(container).label.performClick();
        TapHost.lastStubView(container).closeButton.performClick();
        // The close click removes the ad view from the container, after the click and close events
        // were reported.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("callSplashAdShowError", "callLoadSuccess", "callSplashAdShow", "callSplashAdClick",
                "callSplashAdClosed"), splash.events);

        TpNSAdapter tp = (TpNSAdapter) splash;
        // Pause and resume are passed on to the native ad the holder keeps.
        splash.onPause(activity);
        assertTrue(tp.holder.adNative.paused);
        splash.onResume(activity);
        assertFalse(tp.holder.adNative.paused);
    }

    @Test
    public void feedHolderReportsDislikeAndOnlyItsLatestDownloadListener() throws Exception {
        TpNSAdapter splash = TapHost.create("TpNSAdapter");
        splash.loadAd(activity, container, TapHost.map(), TapHost.map("placementId", "1003"));
        ShadowLooper.idleMainLooper();
        TapNativeAd holder = splash.holder;

        final List<String> seen = new ArrayList<>();
        holder.setDislikeInteractionCallback(activity, new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                seen.add("dislike:" + value);
            }

            @Override
            public void onCancel() {
            }
        });
        FrameLayout root = new FrameLayout(activity);
        FrameLayout dislike = new FrameLayout(activity);
        // Binding with a dislike view lets its click dispose the feed ad and report the selection
        // tap.
        holder.bindViewForInteraction(activity, root, new ArrayList<>(), new ArrayList<>(), dislike);
        dislike.performClick();
        assertTrue(splash.feedAd.disposed);

        holder.setDownloadListener(new Downloads("first", seen));
        TapAppDownloadListener first = splash.feedAd.downloadListener;
        // Setting a second listener replaces the first. The listener captured earlier then reports
        // nothing, so only second entries appear. The test expects total 100 and current 40, then
        // 50 after the error.
        holder.setDownloadListener(new Downloads("second", seen));
        first.onUpdateDownloadProgress(40);
        splash.feedAd.downloadListener.onUpdateDownloadProgress(40);
        splash.feedAd.downloadListener.onDownloadError();
        splash.feedAd.downloadListener.onInstalled();
        assertEquals(Arrays.asList("dislike:tap", "second:active 100/40", "second:failed 100/50",
                "second:installed TapAd stand-in app"), seen);
    }

    /**
     * Records each download callback as its name plus the event into a shared list, so the test
     * can tell which listener heard which event.
     */
    static final class Downloads implements WMNativeAdData.AppDownloadListener {
        private final String name;
        private final List<String> seen;

        Downloads(String name, List<String> seen) {
            this.name = name;
            this.seen = seen;
        }

        @Override
        public void onIdle() {
            seen.add(name + ":idle");
        }

        @Override
        public void onDownloadActive(long total, long current, String fileName, String appName) {
            seen.add(name + ":active " + total + "/" + current);
        }

        @Override
        public void onDownloadPaused(long total, long current, String fileName, String appName) {
            seen.add(name + ":paused");
        }

        @Override
        public void onDownloadFailed(long total, long current, String fileName, String appName) {
            seen.add(name + ":failed " + total + "/" + current);
        }

        @Override
        public void onDownloadFinished(long total, String fileName, String appName) {
            seen.add(name + ":finished");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            seen.add(name + ":installed " + appName);
        }
    }
}
