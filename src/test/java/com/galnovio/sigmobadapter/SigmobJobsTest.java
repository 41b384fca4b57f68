package com.galnovio.sigmobadapter;

import static com.milefen.adsdk.AdTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.galvarel.example.GameActivity;
import com.milefen.adsdk.AdTestSupport;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioBannerListener;
import com.milefen.adsdk.GalnovioInterstitialAdListener;
import com.milefen.adsdk.GalnovioNativeAd;
import com.milefen.adsdk.GalnovioNativeListener;
import com.milefen.adsdk.GalnovioNewSplashAd;
import com.milefen.adsdk.GalnovioRewardAdListener;
import com.milefen.adsdk.GalnovioSplashAd;
import com.milefen.adsdk.GalnovioSplashAdListener;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each format of the Sigmob build, loaded and shown through the manager and the ad SDK's entry classes. */
@RunWith(RobolectricTestRunner.class)
public class SigmobJobsTest {
    private final List<String> events = new ArrayList<>();
    private Map shown;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = SigmobHost.newSigmobProcess(map("yl_inner_splash_control", "{\"kind\":\"s\",\"i_pro\":0}"));
    }

    @After
    public void tearDown() throws Exception {
        SigmobHost.endProcess();
    }

    private GalnovioAdapterManager manager() {
        return GalnovioAdapterManager.getInstance(activity);
    }

    /** The placeholder the stand-in put over the activity last. */
    private StubAdView shownOverActivity() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (StubAdView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initStartsTheMediationSdkWithTheAppIdAndChannel() {
        GalnovioGamingSDKBridge.getInstance().initSDK(activity, "sig-app", "sig-key");

        assertEquals("sig-app", WindMillAd.sharedAds().getAppId());
        assertEquals(map("channel", GameSDK.getChannel()), WindMillAd.sharedAds().getCustomMap());
        assertFalse(GameSDK.getChannel().isEmpty());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewardsWithTheImpressionMap() {
        WindMillAd.sharedAds().setEcpm("1234");
        GalnovioRewardAdAdapter reward = manager().createRewardAdapter(activity, "sig_reward");
        reward.setAdListener(new GalnovioRewardAdListener() {
            public void onRewardedVideoAdLoaded() { events.add("loaded"); }
            public void onRewardedVideoAdFailed(GalnovioAdError e) { events.add("failed " + e.getCode()); }
            public void onRewardedVideoAdPlayStart(Map map) { shown = map; events.add("start"); }
            public void onRewardedVideoAdPlayFailed(GalnovioAdError e) { events.add("playFailed " + e.getCode()); }
            public void onRewardedVideoAdPlayEnd() { events.add("end"); }
            public void onRewardedVideoAdPlayClicked() { events.add("click"); }
            public void onRewardedVideoAdClosed() { events.add("close"); }
            public void onReward(Map map) { events.add("reward " + map.get("at_adunit_id")); }
        });
        reward.loadRewardAd();
        SigmobHost.idle();
        assertTrue(reward instanceof RewardSigmobSDK);
        assertTrue(reward.rewardAdIsReady());
        assertEquals(map("ecpm", 1234.0), reward.getAdInfo());

        reward.showRewardAd(activity);
        StubAdView ad = shownOverActivity();
        assertEquals("sig_reward", ad.label.getText().toString());
        ad.label.performClick();
        ad.closeButton.performClick();

        assertEquals("[loaded, start, click, end, reward sig_reward, close]", events.toString());
        assertEquals(12.34, shown.get("at_ecpm"));
        assertEquals(0.0123, shown.get("rev"));
        assertEquals("sig_reward", shown.get("sig_nt_placement"));
        assertEquals("CNY", shown.get("at_currency"));
        assertFalse(reward.rewardAdIsReady());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        WindMillAd.sharedAds().setEcpm("880");
        GalnovioInterstitialAdAdapter inter = manager().createInterstitialAdapter(activity, "sig_inter");
        inter.setAdListener(new GalnovioInterstitialAdListener() {
            public void onInterstitialAdLoaded() { events.add("loaded"); }
            public void onInterstitialAdLoadFail(GalnovioAdError e) { events.add("failed " + e.getCode()); }
            public void onInterstitialAdShow(Map map) { shown = map; events.add("show"); }
            public void onInterstitialAdVideoStart() { events.add("videoStart"); }
            public void onInterstitialAdVideoEnd() { events.add("videoEnd"); }
            public void onInterstitialAdVideoError(GalnovioAdError e) { events.add("videoError " + e.getCode()); }
            public void onInterstitialAdClose() { events.add("close"); }
            public void onInterstitialAdClicked() { events.add("click"); }
        });
        inter.loadInterstitialAd();
        SigmobHost.idle();
        assertTrue(inter.interstitialIsReady());
        assertEquals(map("ecpm", 880.0), inter.getAdInfo());

        inter.showInterstitialAd(activity);
        shownOverActivity().label.performClick();
        shownOverActivity().closeButton.performClick();

        assertEquals("[loaded, show, click, videoEnd, close]", events.toString());
        assertEquals("sig_inter", shown.get("at_adunit_id"));
        assertEquals(8.8, shown.get("at_ecpm"));
    }

    @Test
    public void launchSplashShowsTheAdAndOpensTheGameWhenSkipped() {
        LocalConfigManager.getInstance().setHaveStarted(true);
        GalnovioSplashActivity splash = Robolectric.buildActivity(GalnovioSplashActivity.class).setup().get();
        SigmobHost.idle();
        FrameLayout container = splash.findViewById(com.milefen.adsdk.R.id.splash_ad_contain);
        StubAdView ad = (StubAdView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("sig_splash", ad.label.getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ad.closeButton.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void inGameSplashShowsIntoTheGameAndReportsNoAdForAnEmptyPlacement() {
        GalnovioNewSplashAd newSplash = new GalnovioNewSplashAd(activity);
        SigmobHost.idle();
        FrameLayout game = new FrameLayout(activity);
        activity.setContentView(game);

        newSplash.showSplash(game);
        ViewGroup splashView = (ViewGroup) game.getChildAt(0);
        StubAdView ad = (StubAdView) splashView.getChildAt(0);
        ad.label.performClick();
        ad.closeButton.performClick();
        assertEquals(0, game.getChildCount());

        GalnovioSplashAd none = new GalnovioSplashAd(activity, game, "", new GalnovioSplashAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdShow(Map map) { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdDismiss() { events.add("dismiss"); }
            public void onNoAdError(GalnovioAdError e) { events.add("noAd " + e.getCode()); }
            public void onAdTick(long ms) { }
        });
        SigmobHost.idle();
        assertFalse(none.splashIsReady());
        assertEquals("[noAd 600902]", events.toString());
    }

    @Test
    public void nativeAdShowsFittedWithTheConfiguredColoursAndCloses() {
        FrameLayout game = new FrameLayout(activity);
        activity.setContentView(game);
        GalnovioNativeAd nativeAd = new GalnovioNativeAd(activity, "sig_native");
        nativeAd.setNativeListener(new GalnovioNativeListener() {
            public void onNativeAdLoadSuccess() { events.add("loaded"); }
            public void onNativeAdLoadFailure() { events.add("loadFailed"); }
            public void onNativeAdClicked() { events.add("click"); }
            public void onNativeAdShown(Map map) { shown = map; events.add("shown"); }
            public void onNativeAdClosed() { events.add("closed"); }
            public void onNativeAdShowFailed() { events.add("showFailed"); }
        });
        nativeAd.loadNativeAd();
        SigmobHost.idle();
        assertTrue(nativeAd.nativeIsReady());

        nativeAd.showNativeAd(game, 720, 1000, 10);
        SigmobHost.idle();
        WMNativeAdContainer container = (WMNativeAdContainer) game.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(720, lp.width);
        assertEquals(720 * 9 / 16 + 425, lp.height);
        assertEquals(10 + (1000 - 405 - 425) / 2, lp.bottomMargin);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, lp.gravity);
        View view = container.getChildAt(0);
        TextView title = view.findViewById(R.id.native_ad_title);
        assertEquals("sig_native", title.getText().toString());
        assertEquals(0xFF222222, title.getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) view.findViewById(R.id.native_ad_desc)).getCurrentTextColor());
        assertEquals("sig_native", shown.get("at_adunit_id"));

        view.performClick();
        view.findViewById(R.id.ib_close_native).performClick();
        assertEquals("[loaded, shown, click, closed]", events.toString());
        assertEquals(0, container.getChildCount());
        assertFalse(nativeAd.nativeIsLoaded);
    }

    @Test
    public void nativeBannerShowsAtTheBottomAndHidesOnce() {
        FrameLayout game = new FrameLayout(activity);
        activity.setContentView(game);
        GalnovioBannerAdapter banner = manager().createBannerAdapter(activity, "sig_banner");
        banner.setBannerListener(new GalnovioBannerListener() {
            public void onBannerLoadSuccess() { events.add("loaded"); }
            public void onBannerLoadFailed() { events.add("loadFailed"); }
            public void onBannerShown(Map map) { shown = map; events.add("shown"); }
            public void onBannerClicked() { events.add("click"); }
            public void onBannerShownFailed() { events.add("showFailed"); }
            public void onBannerHidden() { events.add("hidden"); }
        });
        banner.loadBanner();
        SigmobHost.idle();
        assertEquals(1, banner.bannerType);
        assertTrue(banner.isReady());

        banner.showBanner(game, 1);
        SigmobHost.idle();
        ViewGroup container = (ViewGroup) game.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(width, lp.width);
        assertEquals(width / 5 - 1, lp.height);
        View render = container.getChildAt(0);
        assertEquals("sig_banner", ((TextView) render.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) render.getBackground()).getColor());
        assertNotNull(shown);

        render.performClick();
        render.findViewById(R.id.ib_close_native).performClick();
        SigmobHost.idle();
        assertEquals("[loaded, shown, click, hidden]", events.toString());
        assertEquals(0, container.getChildCount());
        assertFalse(banner.isReady());
    }
}
