/*
 * Drives each Sigmob ad format end to end in a Robolectric process. A rewarded video, an
 * interstitial, the launch and in-game splashes, a native ad and a native banner are created
 * through GalnovioAdapterManager or the SDK's own classes. Each is loaded, idled until the stubbed
 * callbacks run, shown, then clicked and closed through its stub views. Every test checks the
 * ordered events in the shared SigmobHost.Events, and most also check the impression map from the
 * last shown callback. setUp starts a fresh process and sets an empty FrameLayout as the game
 * view; tearDown ends the process.
 */
package com.galnovio.sigmobadapter;

import static com.milefen.adsdk.AdTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.galvarel.example.GameActivity;
import com.milefen.adsdk.GalnovioNativeAd;
import com.milefen.adsdk.GalnovioNewSplashAd;
import com.milefen.adsdk.GalnovioSplashAd;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioBannerAdapter;
import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;
import com.milefen.adsdk.adapter.GalnovioRewardAdAdapter;
import com.milefen.adsdk.ui.GalnovioSplashActivity;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.service.LocalConfigManager;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.widget.StubAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each format of the Sigmob build, loaded and shown through the manager and the ad SDK's entry classes. */
@RunWith(RobolectricTestRunner.class)
public class SigmobJobsTest {
    /**
     * JUnit creates a new test instance for each test, so this recorder starts empty every time.
     */
    private final SigmobHost.Events events = new SigmobHost.Events();
    private Activity activity;
    private FrameLayout game;

    @Before
    public void setUp() throws Exception {
        // The inner splash control JSON is passed as remote config, and every test here runs with
        // it.
        activity = SigmobHost.newSigmobProcess(map("yl_inner_splash_control", "{\"kind\":\"s\",\"i_pro\":0}"));
        game = new FrameLayout(activity);
        activity.setContentView(game);
    }

    @After
    public void tearDown() throws Exception {
        SigmobHost.endProcess();
    }

    private GalnovioAdapterManager manager() {
        return GalnovioAdapterManager.getInstance(activity);
    }

    /**
     * Full-screen formats add their StubAdView as the last child of the activity's content view,
     * so the newest one is taken from there.
     */
    private StubAdView shownOverActivity() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (StubAdView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initStartsTheMediationSdkWithTheAppIdAndChannel() {
        // Checks that the bridge passes the app id through and that the custom map holds only the
        // game channel.
        GalnovioGamingSDKBridge.getInstance().initSDK(activity, "sig-app", "sig-key");

        assertEquals("sig-app", WindMillAd.sharedAds().getAppId());
        assertEquals(map("channel", GameSDK.getChannel()), WindMillAd.sharedAds().getCustomMap());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewardsWithTheImpressionMap() {
        // Worked case: the stub reports 1234; getAdInfo returns it as 1234.0, while the impression
        // map gives at_ecpm 1234 / 100 = 12.34 and rev 12.34 / 1000 = 0.01234, rounded to 0.0123.
        WindMillAd.sharedAds().setEcpm("1234");
        GalnovioRewardAdAdapter reward = manager().createRewardAdapter(activity, "sig_reward");
        reward.setAdListener(events);
        reward.loadRewardAd();
        // Loading completes only once the posted callbacks run, so readiness is checked after
        // idling.
        SigmobHost.idle();
        assertTrue(reward.rewardAdIsReady());
        assertEquals(map("ecpm", 1234.0), reward.getAdInfo());

        reward.showRewardAd(activity);
        StubAdView ad = shownOverActivity();
        // Clicking the label counts as a click on the ad and the close button closes it; end and
        // the reward are expected before close.
        ad.label.performClick();
        ad.closeButton.performClick();

        assertEquals("[loaded, start, click, end, reward sig_reward, close]", events.toString());
        assertEquals(12.34, events.shown.get("at_ecpm"));
        assertEquals(0.0123, events.shown.get("rev"));
        // After the show, the adapter no longer reports ready.
        assertFalse(reward.rewardAdIsReady());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        // 880 / 100 gives the 8.8 at_ecpm checked below.
        WindMillAd.sharedAds().setEcpm("880");
        GalnovioInterstitialAdAdapter inter = manager().createInterstitialAdapter(activity, "sig_inter");
        inter.setAdListener(events);
        inter.loadInterstitialAd();
        SigmobHost.idle();
        assertTrue(inter.interstitialIsReady());
        assertEquals(map("ecpm", 880.0), inter.getAdInfo());

        inter.showInterstitialAd(activity);
        shownOverActivity().label.performClick();
        shownOverActivity().closeButton.performClick();

        // For the interstitial, videoEnd comes after the click and just before close.
        assertEquals("[loaded, show, click, videoEnd, close]", events.toString());
        assertEquals("sig_inter", events.shown.get("at_adunit_id"));
        assertEquals(8.8, events.shown.get("at_ecpm"));
    }

    @Test
    public void launchSplashShowsTheAdAndOpensTheGameWhenSkipped() {
        // The game is marked as already started before the splash activity is built; the test
        // expects the splash to show the ad rather than go straight to the game.
        LocalConfigManager.getInstance().setHaveStarted(true);
        GalnovioSplashActivity splash = Robolectric.buildActivity(GalnovioSplashActivity.class).setup().get();
        SigmobHost.idle();
        FrameLayout container = splash.findViewById(com.milefen.adsdk.R.id.splash_ad_contain);
        StubAdView ad = (StubAdView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("sig_splash", ad.label.getText().toString());
        // No activity is started while the ad is up; only closing it opens GameActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ad.closeButton.performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inGameSplashShowsIntoTheGameAndReportsItsEventsOrNoAd() {
        GalnovioNewSplashAd newSplash = new GalnovioNewSplashAd(activity);
        SigmobHost.idle();

        newSplash.showSplash(game);
        // The in-game splash wraps the ad in a container added as the game's first child; closing
        // the ad removes that container and leaves the game view empty.
        StubAdView ad = (StubAdView) ((ViewGroup) game.getChildAt(0)).getChildAt(0);
        assertEquals("sig_splash", ad.label.getText().toString());
        ad.closeButton.performClick();
        assertEquals(0, game.getChildCount());

        GalnovioSplashAd splash = new GalnovioSplashAd(activity, game, "sig_splash", events);
        // A second splash with an empty unit id shares the recorder, and its noAd 600902 lands
        // between the first splash's loaded and show events.
        new GalnovioSplashAd(activity, game, "", events);
        SigmobHost.idle();
        splash.show();
        // This splash adds its StubAdView straight into the game view, with no wrapper.
        ad = (StubAdView) game.getChildAt(0);
        ad.label.performClick();
        ad.closeButton.performClick();
        assertEquals("[loaded, noAd 600902, show, click, dismiss]", events.toString());
    }

    @Test
    public void nativeAdShowsFittedWithTheConfiguredColoursAndCloses() {
        GalnovioNativeAd nativeAd = new GalnovioNativeAd(activity, "sig_native");
        nativeAd.setNativeListener(events);
        nativeAd.loadNativeAd();
        SigmobHost.idle();
        assertTrue(nativeAd.nativeIsReady());

        // Worked layout for 720 x 1000 with offset 10: a 16:9 image 720 wide is 405 high, and 425
        // below it makes 830; the spare 170 is split, so the bottom margin is 10 + 85 = 95.
        nativeAd.showNativeAd(game, 720, 1000, 10);
        SigmobHost.idle();
        WMNativeAdContainer container = (WMNativeAdContainer) game.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(720, lp.width);
        assertEquals(405 + 425, lp.height);
        assertEquals(10 + (1000 - 405 - 425) / 2, lp.bottomMargin);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, lp.gravity);
        View view = container.getChildAt(0);
        TextView title = view.findViewById(R.id.native_ad_title);
        assertEquals("sig_native", title.getText().toString());
        // These are the title and description colours used when no colour property is set.
        assertEquals(0xFF222222, title.getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) view.findViewById(R.id.native_ad_desc)).getCurrentTextColor());
        assertEquals("sig_native", events.shown.get("at_adunit_id"));

        view.performClick();
        view.findViewById(R.id.ib_close_native).performClick();
        assertEquals("[loaded, shown, click, closed]", events.toString());
        assertEquals(0, game.getChildCount());
        // Closing unloads the ad, so it has to be loaded again before the next show.
        assertFalse(nativeAd.nativeIsLoaded);
    }

    @Test
    public void nativeBannerShowsAtTheBottomAndHidesOnce() throws Exception {
        final GalnovioBannerAdapter banner = manager().createBannerAdapter(activity, "sig_banner");
        banner.setBannerListener(events);
        banner.loadBanner();
        SigmobHost.idle();
        assertTrue(banner.isReady());

        // Position 1 puts the banner at the bottom at full display width, with a height of width /
        // 5 - 1.
        banner.showBanner(game, 1);
        SigmobHost.idle();
        ViewGroup container = (ViewGroup) game.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(width, lp.width);
        assertEquals(width / 5 - 1, lp.height);
        View render = container.getChildAt(0);
        assertEquals("sig_banner", events.shown.get("at_adunit_id"));

        render.performClick();
        render.findViewById(R.id.ib_close_native).performClick();
        // Idling after the close runs any removal posted to the main looper before the checks.
        SigmobHost.idle();
        assertEquals("[loaded, shown, click, hidden]", events.toString());
        assertEquals(0, game.getChildCount());
        assertFalse(banner.isReady());

        // a game thread shows the next banner over the one in front: it takes its place
        for (int i = 0; i < 2; i++) {
            banner.loadBanner();
            SigmobHost.idle();
            final Throwable[] thrown = new Throwable[1];
            // The show is called off the main thread. Any exception is kept in thrown, because an
            // exception on another thread would not fail the test by itself.
            Thread gameThread = new Thread(() -> {
                try {
                    banner.showBanner(game, 1);
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            });
            gameThread.start();
            // join waits for the call to return; idle then runs whatever it posted to the main
            // looper.
            gameThread.join();
            SigmobHost.idle();
            assertNull(thrown[0]);
            // In each round the new banner replaces the previous one, so the game view keeps
            // exactly one child.
            assertEquals(1, game.getChildCount());
        }
    }

    @Test
    public void nativeBannerShowsTheConfiguredBackgroundColour() {
        // Six hex digits with no alpha come out fully opaque, as 0xFF112233.
        System.setProperty("native_background_color", "112233");
        GalnovioBannerAdapter banner = manager().createBannerAdapter(activity, "sig_banner");
        banner.loadBanner();
        SigmobHost.idle();
        banner.showBanner(game, 1);
        SigmobHost.idle();
        View shown = game.findViewById(R.id.rl_native_bg);
        assertEquals(0xFF112233, ((ColorDrawable) shown.getBackground()).getColor());
    }
}
