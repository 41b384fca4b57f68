/*
 * Checks GameSDK start-up against the backend stub of GamingTestBase. initialize completes after
 * the first heartbeat, and a repeat call answers at once. A missing app key or channel stops it.
 * The heartbeat fills GalnovioConfig, the A/B data, the track flag and the server time. Device
 * activation is reported once, the crash handler uploads the whole stack, and an attribution id
 * from config reaches events. initSdk, config, await, events and the shared fields come from that
 * base class.
 */
package com.milefen.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milefen.gaming.service.LocalConfigManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

public class GameSDKTest extends GamingTestBase {

    @Test
    public void initializeFinishesAfterFirstHeartbeatAndRepeatAnswersAtOnce() throws Exception {
        initSdk();
        assertTrue(GameSDK.isInitialized());
        assertTrue(GameSDK.isFirstHeartBeatSuccess());
        // After initSdk, exactly one heartbeat has been sent.
        assertEquals(1, backend.recorded("heartbeat").size());
        assertEquals("demo_app_key", GameSDK.getAppKey());
        assertEquals("official", GameSDK.getChannel());
        assertEquals("official", LocalConfigManager.getInstance().getInstallChannel());

        // finished is reset so the assertion below shows that a second initialize calls onFinished
        // before returning, with no second heartbeat.
        finished = false;
        GameSDK.initialize(app, new GameSDK.InitializeListener() {
            @Override
            public void onFinished() {
                finished = true;
            }

            @Override
            public void heartBeat(Map track) {
            }
        });
        assertTrue(finished);
        assertEquals(1, backend.recorded("heartbeat").size());
    }

    @Test
    public void missingAppKeyOrChannelStopsInit() throws Exception {
        // An empty app key, then an empty channel, each leave the SDK uninitialized. The 100 ms
        // sleep gives a stray heartbeat time to show up before the test checks that none was sent.
        config("mYLAppKey", "");
        GameSDK.initialize(app);
        assertFalse(GameSDK.isInitialized());
        config("mYLAppKey", "demo_app_key");
        config("mGameId_analytic_channel", "");
        GameSDK.initialize(app);
        assertFalse(GameSDK.isInitialized());
        Thread.sleep(100);
        assertTrue(backend.recorded("heartbeat").isEmpty());
    }

    @Test
    public void heartbeatBringsRemoteConfigAbDataTrackAndServerTime() throws Exception {
        backend.setRemoteConfig(map("yl_open_verify", true, "yl_failed_ad_delay", 7, "yl_text", "abc", "ad", map("k", 1)));
        backend.setAbTest(map("sampling", 20, "ab_group", "B", "group_id", 3));
        backend.setTrack(true);
        final long[] serverTime = {0};
        // setTimestampListerner is handed the server time from the heartbeat answer.
        GameSDK.setTimestampListerner(ts -> serverTime[0] = ts);
        long before = System.currentTimeMillis();
        initSdk();
        await(() -> serverTime[0] > 0);

        // The stub answers from this machine, so its time is expected to be no earlier than the
        // moment before init.
        assertTrue(serverTime[0] >= before);
        assertEquals("true", heartBeat.get("track"));
        assertTrue(GalnovioConfig.getBoolean("yl_open_verify", false));
        assertTrue(GameSDK.isOpenVerify());
        assertFalse(GalnovioConfig.getBoolean("yl_missing", false));
        // Missing keys fall back to the given default, here 10.
        assertEquals(7, GalnovioConfig.getInt("yl_failed_ad_delay", 10));
        assertEquals(10, GalnovioConfig.getInt("yl_missing", 10));
        assertEquals("abc", GalnovioConfig.getString("yl_text", null));
        // Numbers come back as doubles: the nested 1 is written as 1.0, and sampling 20 reads as
        // 20.0.
        assertEquals("{\"k\":1.0}", GalnovioConfig.getString("ad", null));
        assertEquals(20.0, LocalConfigManager.getAbTest().get("sampling"));
        // the backend gave this device a user id; events carry it and the A/B group
        assertTrue(LocalConfigManager.getInstance().getReUserID() > 0);
        GalnovioEvents.onSplashAdClicked();
        await(() -> !events("yl_ads_splash_clicked").isEmpty());
        JSONObject event = events("yl_ads_splash_clicked").get(0)[0];
        // ug joins sampling, ab_group and group_id with commas, and sampling prints as 20 here:
        // 20, B and 3 give "20,B,3".
        assertEquals("20,B,3", event.getString("ug"));
        assertEquals((long) LocalConfigManager.getInstance().getReUserID(), event.getLong("uid"));
        JSONObject beat = new JSONObject(backend.recorded("heartbeat").get(0));
        assertEquals(GameSDK.getGalnovioDeviceId(), beat.getString("yldid"));
    }

    @Test
    public void deviceActivationIsReportedOnceWithTheDeviceIdentityAndTheHeartbeatGoesOn() throws Exception {
        backend.setRemoteConfig(map("yl_heartbeat_interval", 1));
        initSdk();
        // Without setTrack, the heartbeat's track value is the string "false".
        assertEquals("false", heartBeat.get("track"));
        // on API 29+ the OAID lookup ends in the activation report, which sends a heartbeat again
        JSONObject payload = awaitEvent("app_activation");
        await(() -> LocalConfigManager.getInstance().isActivated());
        assertTrue(LifecycleTracker.isActivated());
        assertTrue(LocalConfigManager.getInstance().getActivationTime() > 0);
        JSONObject envelope = events("app_activation").get(0)[0];
        String did = GameSDK.getGalnovioDeviceId();
        // The device id is 32 lowercase hex digits, and the parity of its last digit picks the
        // simple user group. For example, a final "c" (12) gives "a" and a final "f" (15) gives
        // "b".
        assertTrue(did.matches("[0-9a-f]{32}"));
        assertEquals(did, envelope.getString("yldid"));
        assertEquals(Integer.parseInt(did.substring(31), 16) % 2 == 0 ? "a" : "b", GameSDK.getSimpleUserGroup());
        assertEquals("event", envelope.getString("mt"));
        assertEquals("android", envelope.getString("pf"));
        assertEquals("demo_app_key", envelope.getString("ak"));
        // The envelope's density equals the screen density and is positive.
        assertEquals(app.getResources().getDisplayMetrics().density, envelope.getDouble("density"), 0.001);
        assertTrue(envelope.getDouble("density") > 0);
        assertTrue(payload.getJSONObject("ev").getInt("event_sn") > 0);
        // a second report does nothing new once activated: GameSDK checks the flag
        GameSDK.onRequestPermissions(1, new String[0], new int[0]);
        // the resend 2 s after the activation ends one wait; the heartbeat goes on at its interval
        assertTrue(backend.awaitRecorded("heartbeat", 5, 20000));
        assertEquals(1, events("app_activation").size());
    }

    @Test
    public void crashUploadsTheStackThenEnds() throws Exception {
        initSdk();
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("inner"));
        // The handler is called directly on the test thread, and the upload is already recorded
        // when it returns, before any wait.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, backend.recorded("crash").size());
        String stack = new JSONObject(backend.recorded("crash").get(0)).getString("stack");
        assertTrue(stack.contains("java.lang.RuntimeException: boom"));
        assertTrue(stack.contains("java.lang.IllegalStateException: inner"));
    }

    @Test
    public void attributionStartsWithToutiaoIdAndEventsCarryIt() throws Exception {
        config("toutiao_id_key", "123#game");
        initSdk();
        GameSDK.configShareTrace(app);
        GalnovioEvents.onSplashAdClicked();
        awaitEvent("yl_ads_splash_clicked");
        JSONObject envelope = events("yl_ads_splash_clicked").get(0)[0];
        // huoshanAppKey is the part after "#" in toutiao_id_key: "123#game" gives "game".
        assertEquals("game", envelope.getString("huoshanAppKey"));
        assertEquals(GameSDK.getGalnovioDeviceId(), envelope.getString("userUniqueId"));
    }
}
