/*
 * Sets up and tears down a test process for the Sigmob adapter tests, and records what the game is
 * told. newSigmobProcess first resets shared state. It then starts a BackendStub, stores the
 * remote config and an A/B entry holding AD_CONFIG, and registers the sigmob network. Last, it
 * builds a Robolectric activity and initializes GameSDK with it. endProcess undoes this and has to
 * run after each test, because the backend and the colour properties are static or process-wide.
 * Events implements every Galnovio listener, so one list records the order of events across all
 * formats.
 */
package com.galnovio.sigmobadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.milefen.adsdk.AdTestSupport;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioBannerListener;
import com.milefen.adsdk.GalnovioInterstitialAdListener;
import com.milefen.adsdk.GalnovioNativeListener;
import com.milefen.adsdk.GalnovioRewardAdListener;
import com.milefen.adsdk.GalnovioSplashAdListener;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.GameSDK;
import com.velrilio.sdk.WindMillAd;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;

/** A new Sigmob process: the backend stand-in, its A/B data stored, the game SDK core started. */
class SigmobHost {
    /**
     * App id, key and splash unit the tests expect; "sig_splash" is the unit the splash tests
     * later find on the shown ad's label.
     */
    static final Map<String, Object> AD_CONFIG = AdTestSupport.map("appid", "sig-app", "appkey", "sig-key", "spl", "sig_splash");
    /**
     * System properties that tests set to colour native views; endProcess clears each one so a
     * colour set in one test does not reach the next.
     */
    private static final String[] COLOURS = {"native_background_color", "native_btn_background_color",
            "native_title_color", "native_desc_color"};
    /**
     * Static so that endProcess can stop the backend started by the latest newSigmobProcess; only
     * one is kept at a time.
     */
    private static BackendStub backend;

    static Activity newSigmobProcess(Map<String, Object> remoteConfig) throws Exception {
        AdTestSupport.newProcess();
        // Resets the stub's eCPM to "0" so a value set by an earlier test is not reported; tests
        // that check eCPM set their own afterwards.
        WindMillAd.sharedAds().setEcpm("0");
        backend = BackendStub.start().pointConfigAtMe();
        // Remote config and A/B data are stored before GameSDK.initialize below, so they are
        // already in place when the core starts.
        backend.setRemoteConfig(remoteConfig);
        backend.setAbTest(AdTestSupport.map("ad_config", AD_CONFIG));
        AdTestSupport.network("sigmob", remoteConfig, AD_CONFIG);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDK.initialize(activity.getApplication(), activity, null);
        return activity;
    }

    static void endProcess() throws Exception {
        for (String key : COLOURS) {
            System.clearProperty(key);
        }
        // The null check lets endProcess run even if setUp failed before the backend started, and
        // clearing the field makes a second call skip the stop.
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        AdTestSupport.newProcess();
    }

    static void idle() {
        // Runs the tasks queued on Robolectric's main looper, so posted load and show callbacks
        // happen before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game hears from each format, in order; shown is the last impression map. */
    static class Events extends ArrayList<String> implements GalnovioRewardAdListener, GalnovioInterstitialAdListener,
            GalnovioNativeListener, GalnovioBannerListener, GalnovioSplashAdListener {
        /**
         * Impression map from the latest shown, start or show callback; each such callback
         * overwrites it.
         */
        Map shown;

        /**
         * Shown-type callbacks store their map first and then record the event name.
         */
        private void shown(String event, Map map) { shown = map; add(event); }
        public void onRewardedVideoAdLoaded() { add("loaded"); }
        public void onRewardedVideoAdFailed(GalnovioAdError e) { add("failed " + e.getCode()); }
        public void onRewardedVideoAdPlayStart(Map map) { shown("start", map); }
        public void onRewardedVideoAdPlayFailed(GalnovioAdError e) { add("playFailed " + e.getCode()); }
        public void onRewardedVideoAdPlayEnd() { add("end"); }
        public void onRewardedVideoAdPlayClicked() { add("click"); }
        public void onRewardedVideoAdClosed() { add("close"); }
        /**
         * Records the ad unit id from the reward map, so a test can check the reward belongs to
         * the unit it loaded.
         */
        public void onReward(Map map) { add("reward " + map.get("at_adunit_id")); }
        public void onInterstitialAdLoaded() { add("loaded"); }
        public void onInterstitialAdLoadFail(GalnovioAdError e) { add("failed " + e.getCode()); }
        public void onInterstitialAdShow(Map map) { shown("show", map); }
        public void onInterstitialAdVideoStart() { add("videoStart"); }
        public void onInterstitialAdVideoEnd() { add("videoEnd"); }
        public void onInterstitialAdVideoError(GalnovioAdError e) { add("videoError " + e.getCode()); }
        public void onInterstitialAdClose() { add("close"); }
        public void onInterstitialAdClicked() { add("click"); }
        public void onNativeAdLoadSuccess() { add("loaded"); }
        public void onNativeAdLoadFailure() { add("loadFailed"); }
        public void onNativeAdClicked() { add("click"); }
        public void onNativeAdShown(Map map) { shown("shown", map); }
        public void onNativeAdClosed() { add("closed"); }
        public void onNativeAdShowFailed() { add("showFailed"); }
        public void onBannerLoadSuccess() { add("loaded"); }
        public void onBannerLoadFailed() { add("loadFailed"); }
        public void onBannerShown(Map map) { shown("shown", map); }
        public void onBannerClicked() { add("click"); }
        public void onBannerShownFailed() { add("showFailed"); }
        public void onBannerHidden() { add("hidden"); }
        public void onAdLoaded() { add("loaded"); }
        public void onAdShow(Map map) { shown("show", map); }
        public void onAdClick() { add("click"); }
        public void onAdDismiss() { add("dismiss"); }
        public void onNoAdError(GalnovioAdError e) { add("noAd " + e.getCode()); }
        /**
         * Countdown ticks are not recorded, which keeps the event list independent of timing.
         */
        public void onAdTick(long ms) { }
    }
}
