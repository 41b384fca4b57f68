/*
 * Covers the background work around GameSDK. It checks lifecycle events and the game's foreground
 * and background callbacks, and one session across the switch from consent to game. It also checks
 * lifecycle calls made before init, two OAID sources feeding one store, ad impression and
 * exception events, interstitial frequency rules with their funnel events, and APK download.
 * IdProvider is a content provider that answers every query with one "value" row. download
 * collects the DownloadListener calls of recorder for the last test.
 */
package com.milefen.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.dr.OaidFactory;
import com.milefen.adsdk.AdTestSupport;
import com.milefen.adsdk.ui.GalnovioSplashActivity;
import com.milefen.gaming.oaid.OaidFetcher;
import com.milefen.gaming.service.CoreServices;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.toolbox.update.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamingJobsTest extends GamingTestBase {

    @Test
    public void lifecycleEventsReachTheBackendAndTheGameListener() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The listener is set before initSdk, so the first foreground after init reaches it.
        GameSDK.setAppListener(new GameSDK.GalnovioAppListener() {
            @Override
            public void inForeground() {
                heard.add("in");
            }

            @Override
            public void inBackground() {
                heard.add("out");
            }
        });
        initSdk();
        // Setting up an Activity after init produces the launch, foreground and become-active
        // events.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        awaitEvent("app_launch");
        awaitEvent("app_foreground");
        awaitEvent("app_become_active");
        assertEquals(Collections.singletonList("in"), heard);
        // In each recorded event, element 1 is the payload carrying ev and sid, and element 0 is
        // the envelope.
        JSONObject launch = events("app_launch").get(0)[1];
        // launch_times is 1 for the first launch, and the payload carries an a_md5 field.
        assertEquals(1, launch.getJSONObject("ev").getInt("launch_times"));
        assertTrue(launch.getJSONObject("ev").has("a_md5"));
        // Launch and foreground share one session id.
        assertEquals(events("app_foreground").get(0)[1].getString("sid"), launch.getString("sid"));

        // home: the process is no longer in the foreground
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        controller.pause().stop();
        awaitEvent("app_background");
        assertEquals("out", heard.get(1));
        awaitEvent("app_resign_active");
        // The 200 ms wait lets a second app_resign_active show up if one were sent; only one is
        // allowed.
        Thread.sleep(200);
        assertEquals(1, events("app_resign_active").size());
        // the installed game counts its first launch as its install
        assertEquals("install", awaitEvent("yl_necessary_event").getJSONObject("ev").getString("step"));
    }

    @Test
    public void firstLaunchAfterConsentKeepsTheGameInFrontInOneSession() throws Exception {
        // There is no initSdk here: the splash's consent button starts the SDK, and nothing may
        // reach the backend before it.
        AdTestSupport.newProcess();
        ActivityController<GalnovioSplashActivity> launch = Robolectric.buildActivity(GalnovioSplashActivity.class).setup();
        Thread.sleep(200);
        assertTrue(backend.recorded("event").isEmpty() && backend.recorded("heartbeat").isEmpty());
        launch.get().findViewById(com.milefen.adsdk.R.id.btn_info_agree).performClick();
        // Pausing the splash, starting the game and only then stopping the splash mirrors a real
        // hand-over, so the app never looks to be in the background.
        launch.pause();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        launch.stop().destroy();
        String sid = awaitEvent("app_foreground").getString("sid");
        // Activation, launch and become-active must all carry the foreground's session id.
        for (String et : new String[]{"app_activation", "app_launch", "app_become_active"}) {
            assertEquals(et, sid, awaitEvent(et).getString("sid"));
        }
        // Eleven seconds of main-looper time with the game in front must neither stop events nor
        // report a background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(GameSDK.stopEvents);
        assertTrue(events("app_background").isEmpty());
        game.pause().stop();
        awaitEvent("app_background");
    }

    @Test
    public void lifecycleCallbacksBeforeInitAreReplayedOnce() throws Exception {
        // Two launches and a background before init yield one app_launch and no app_background
        // once init runs. The 100 ms sleep gives duplicates time to show up.
        LifecycleTracker.getInstance().onAppLaunch();
        LifecycleTracker.getInstance().onAppLaunch();
        LifecycleTracker.getInstance().onBackground();
        initSdk();
        awaitEvent("app_launch");
        Thread.sleep(100);
        assertEquals(1, events("app_launch").size());
        assertTrue(events("app_background").isEmpty());
    }

    @Test
    public void byteDanceOaidIsStoredAndSentWithEvents() throws Exception {
        OaidFactory.setOaid("bd-oaid-1");
        initSdk();
        // The OaidFactory value is stored in LocalConfigManager and returned by
        // OaidFetcher.getOaid.
        assertEquals("bd-oaid-1", LocalConfigManager.getInstance().getOaid());
        assertEquals("bd-oaid-1", OaidFetcher.getOaid(app));
        // The activation envelope carries the same oaid.
        assertEquals("bd-oaid-1", awaitEvent("app_activation") != null ? events("app_activation").get(0)[0].getString("oaid") : null);
    }

    /**
     * Every query returns a one-column cursor with the single value "vendor-oaid-2", and the write
     * methods do nothing.
     */
    public static class IdProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"vendor-oaid-2"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void withoutByteDanceOaidTheFetcherFindsItIntoTheSameStore() throws Exception {
        initSdk();
        awaitEvent("app_activation");
        // Before the provider exists, activation is sent with no oaid field.
        assertEquals(null, events("app_activation").get(0)[0].optString("oaid", null));

        // Registered under the authority the fetcher queries, so fetch reads its row.
        Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        final String[] got = {null};
        new OaidFetcher().fetch(app, oaid -> got[0] = oaid);
        await(() -> got[0] != null);
        assertEquals("vendor-oaid-2", got[0]);
        // The fetched id lands in the same LocalConfigManager store as the OaidFactory path, and
        // later events carry it.
        assertEquals("vendor-oaid-2", LocalConfigManager.getInstance().getOaid());
        GalnovioEvents.onSplashAdClicked();
        awaitEvent("yl_ads_splash_clicked");
        assertEquals("vendor-oaid-2", events("yl_ads_splash_clicked").get(0)[0].getString("oaid"));
    }

    @Test
    public void customAndErrorEventsGoToTheBackend() throws Exception {
        initSdk();
        // The mediation name and adapterParams are copied into each ad event payload, so "dmp"
        // shows up in ev.
        GalnovioEvents.setMediationName("topon");
        GalnovioEvents.adapterParams = Collections.singletonMap("dmp", "d1");
        GalnovioEvents.onSplashAdImpression(map("ecpm", 1.5));
        // A null info map still sends an impression, which is why two yl_ads_splash_imp events are
        // awaited.
        GalnovioEvents.onSplashAdImpression(null);
        GalnovioEvents.onNativeAdImpression(map("placement", "n1"));
        JSONObject splash = awaitEvent("yl_ads_splash_imp").getJSONObject("ev");
        assertEquals("topon", splash.getString("mediation"));
        assertEquals("d1", splash.getString("dmp"));
        assertEquals(1.5, splash.getDouble("ecpm"), 0);
        await(() -> events("yl_ads_splash_imp").size() == 2);
        assertEquals("n1", awaitEvent("yl_ads_native_imp").getJSONObject("ev").getString("placement"));

        // The message is the tag, a colon, the exception's toString, and then stack lines that
        // start with a tab and "at ".
        CoreServices.reportException(new IllegalStateException("bad state"), "isAppOnForeground");
        JSONObject error = awaitEvent("err_exception");
        assertTrue(error.getString("msg").startsWith("isAppOnForeground: java.lang.IllegalStateException: bad state"));
        assertTrue(error.getString("msg").contains("\tat "));
    }

    @Test
    public void interstitialFrequencyFollowsRemoteIntervals() throws Exception {
        // Every interval is 100 except yl_interstitial_interval_free, which is 0. The inner image
        // interval is left unset and reads as 0 in adParamsStr.
        backend.setRemoteConfig(map("yl_interstitial_interval", 100, "yl_interstitial_interval_free", 0,
                "yl_interstitial_image_interval", 100, "yl_reward_interstitial_interval", 100));
        initSdk();
        assertTrue(GameSDK.canShowInterstitial("level"));
        assertTrue(GameSDK.canShowInterstitialImage());
        assertTrue(GameSDK.canShowInterstitialInnerImage());
        GameSDK.updateLastInterstitialInterval();
        GameSDK.updateLastInterstitialImageInterval();
        GameSDK.updateLastInterstitialInnerImageInterval();
        // After the updates, "level" and the no-argument check use the interstitial interval of
        // 100 and are blocked. "free", with its 0, and the inner image, at 0, stay allowed.
        assertFalse(GameSDK.canShowInterstitial("level"));
        assertFalse(GameSDK.canShowInterstitial());
        assertTrue(GameSDK.canShowInterstitial("free"));
        assertFalse(GameSDK.canShowInterstitialImage());
        assertTrue(GameSDK.canShowInterstitialInnerImage());
        assertEquals("interstitial=100,interstitial_image=100,interstitial_inner_image=0,reward_interstitial=100", GameSDK.adParamsStr());
        // reward=0 because updateLastRewardVideoInterval has not been called yet.
        assertTrue(GameSDK.lastShowAdStr().contains(",reward=0"));

        // a rewarded video holds back even the place without its own interval
        GameSDK.updateLastRewardVideoInterval();
        assertFalse(GameSDK.canShowInterstitial("free"));

        final List<String> steps = new ArrayList<>();
        // Collects the step plus the allowed flag of the funnel events for place "free" until
        // there are five. Sorting then makes the check independent of arrival order.
        await(() -> {
            steps.clear();
            for (JSONObject[] e : events("yl_ads_funnel")) {
                if ("free".equals(e[1].optString("place"))) {
                    steps.add(e[1].getJSONObject("ev").getString("step") + e[1].getJSONObject("ev").optString("allowed"));
                }
            }
            return steps.size() == 5;
        });
        Collections.sort(steps);
        // Two requests for the two "free" checks each have a result, true before the rewarded
        // video and false after it, plus one allowed step with no flag.
        assertEquals("[interstitial_allowed, interstitial_request, interstitial_request, interstitial_resultfalse, "
                + "interstitial_resulttrue]", steps.toString());
    }

    private final List<String> download = new ArrayList<>();

    private final UpdateManager.DownloadListener recorder = new UpdateManager.DownloadListener() {
        @Override
        public void startDownload() {
            download.add("start");
        }

        @Override
        public void downloadProcess(int p) {
            download.add("" + p);
        }

        @Override
        public void downloadFailed() {
            download.add("failed");
        }

        @Override
        public void downloadComplete() {
            download.add("complete");
        }
    };

    @Test
    public void downloadApkFailsOnBadInputAndServerErrorsAndCompletesOtherwise() throws Exception {
        // An empty file name and a non-http scheme fail at once, before any startDownload and
        // before the SDK is even initialized.
        GameSDK.downloadApk("", "http://127.0.0.1/a.apk", recorder);
        GameSDK.downloadApk("a.apk", "ftp://127.0.0.1/a.apk", recorder);
        assertEquals("[failed, failed]", download.toString());
        download.clear();

        // 20000 zero bytes with the last set to 7, so reading byte 19999 back proves the whole
        // body was written.
        final byte[] apk = new byte[20000];
        apk[19999] = 7;
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            OutputStream out = ex.getResponseBody();
            out.write(apk);
            out.close();
        });
        files.start();
        try {
            String base = "http://127.0.0.1:" + files.getAddress().getPort();
            initSdk();
            GameSDK.downloadApk("game.apk", base + "/game.apk", recorder);
            await(() -> download.contains("complete"));
            assertEquals("start", download.get(0));
            // Progress ends at "100" just before "complete".
            assertEquals("100", download.get(download.size() - 2));
            // The file is saved under its given name in the app's external Downloads directory.
            File file = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "game.apk");
            assertEquals(7, Files.readAllBytes(file.toPath())[19999]);

            download.clear();
            // No context serves /gone.apk, so the server's error answer turns into start then
            // failed, with no progress.
            GameSDK.downloadApk("gone.apk", base + "/gone.apk", recorder);
            await(() -> download.contains("failed"));
            assertEquals("[start, failed]", download.toString());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port open.
            files.stop(0);
        }
    }
}
