/*
 * Checks the rules inside the Sigmob adapter classes directly, without running full ad flows. It
 * covers how the impression map and getAdInfo are built from AdInfo values, which error codes
 * reach listeners, and how a native ad is sized to its host. It also covers how colour properties
 * are parsed, where banners go, how express ads are placed and removed, and how RunHalfView draws
 * and animates. Stub SDK objects are swapped in by subclassing them, by setting public fields or
 * by reflection, and SigmobHost.idle runs the posted callbacks before each check. Each test starts
 * from an empty remote config, and tearDown ends the process.
 */
package com.galnovio.sigmobadapter;

import static com.milefen.adsdk.AdTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.StubNativeAdData;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SigmobRulesTest {
    private final SigmobHost.Events events = new SigmobHost.Events();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = SigmobHost.newSigmobProcess(map());
    }

    @After
    public void tearDown() throws Exception {
        SigmobHost.endProcess();
    }

    /**
     * Builds an AdInfo with placement id net_pid and load and play priorities chosen by the
     * caller; the eCPM stays a string so that unparsable values can be tried.
     */
    private static AdInfo info(String ecpm, final int loadPriority, final int playPriority) {
        return new AdInfo("net_pid", ecpm, 7) {
            public int getLoadPriority() { return loadPriority; }
            public int getPlayPriority() { return playPriority; }
        };
    }

    /**
     * Returns a native ad whose load callbacks have already run, reporting to the shared recorder.
     */
    private NativeSigmobSDK loadedNative() {
        NativeSigmobSDK nat = new NativeSigmobSDK(activity, "sig_native");
        nat.setNativeAdListener(events);
        nat.loadNative();
        SigmobHost.idle();
        return nat;
    }

    /** Shows into a FrameLayout host of the given size; the layout params the ad got, or null. */
    private FrameLayout.LayoutParams fit(NativeSigmobSDK nat, int width, int height) {
        // A new host is made for each call, so the child count shows whether this show added
        // anything.
        FrameLayout host = new FrameLayout(activity);
        nat.showNative(host, width, height, 0);
        SigmobHost.idle();
        return host.getChildCount() == 0 ? null : (FrameLayout.LayoutParams) host.getChildAt(0).getLayoutParams();
    }

    @Test
    public void impressionMapKeysAndRounding() {
        // Worked case: "1235" gives at_ecpm 12.35 and rev 0.01235, which rounds to 0.0124;
        // at_src_idx is the load priority and at_ecpm_lvl is the play priority.
        Map map = AdapterSigmob.convertAtInfoToMap(info("1235", 3, 5), "unit");
        assertEquals(3, map.get("at_src_idx"));
        assertEquals(5, map.get("at_ecpm_lvl"));
        assertEquals(12.35, map.get("at_ecpm"));
        assertEquals(0.0124, map.get("rev"));
        assertEquals("net_pid", map.get("sig_nt_placement"));
        assertEquals("CNY", map.get("at_currency"));
        assertEquals("unit", map.get("at_adunit_id"));

        // A load priority of -1 leaves out at_src_idx and a null unit id leaves out at_adunit_id.
        // "7" gives 0.07, whose rev 0.00007 rounds to 0.0001; "3" gives 0.00003, which rounds to
        // 0.0.
        Map small = AdapterSigmob.convertAtInfoToMap(info("7", -1, 0), null);
        assertFalse(small.containsKey("at_src_idx"));
        assertFalse(small.containsKey("at_adunit_id"));
        assertEquals(0.07, small.get("at_ecpm"));
        assertEquals(0.0001, small.get("rev"));
        assertEquals(0.0, AdapterSigmob.convertAtInfoToMap(info("3", 0, 0), null).get("rev"));
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there rather than in a superclass, or NoSuchFieldException is thrown.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void ecpmIsTheHighestCachedOneWithDecimalsAndAnUnparsableOneGivesNone() throws Exception {
        final List<AdInfo> cached = new ArrayList<>(Arrays.asList(info("120", 0, 0), info("300", 0, 0), info("250", 0, 0)));
        NativeSigmobSDK nat = new NativeSigmobSDK(activity, "sig_native");
        // mWMNativeAd is set directly, while the reward and interstitial ads are put into their
        // fields by reflection; all three report the same mutable cached list.
        nat.mWMNativeAd = new WMNativeAd(activity, new WMNativeAdRequest("sig_native", "", 1, null)) {
            public List<AdInfo> checkValidAdCaches() { return cached; }
        };
        RewardSigmobSDK reward = new RewardSigmobSDK(activity, "sig_reward");
        set(reward, "rewardVideoAd", new WMRewardAd(activity, new WMRewardAdRequest("sig_reward", "", null)) {
            public List<AdInfo> checkValidAdCaches() { return cached; }
        });
        InterstitialSigmobSDK inter = new InterstitialSigmobSDK(activity, "sig_inter");
        set(inter, "interstitialAd", new WMInterstitialAd(activity, new WMInterstitialAdRequest("sig_inter", "", null)) {
            public List<AdInfo> checkValidAdCaches() { return cached; }
        });
        // The largest of 120, 300 and 250 is taken and returned as a double.
        assertEquals(map("ecpm", 300.0), nat.getAdInfo());
        cached.add(info("300.5", 0, 0));
        // All three formats pick 300.5 over 300, so decimals in the eCPM string are kept.
        for (Map adInfo : new Map[]{nat.getAdInfo(), reward.getAdInfo(), inter.getAdInfo()}) {
            assertEquals(map("ecpm", 300.5), adInfo);
        }
        cached.add(info("n/a", 0, 0));
        // One unparsable eCPM in the cache empties the whole map instead of being skipped, and an
        // empty cache also gives an empty map.
        assertEquals(map(), nat.getAdInfo());
        cached.clear();
        assertEquals(map(), nat.getAdInfo());
    }

    @Test
    public void errorsReachTheListenerWithTheSdkCode() {
        // An empty unit id makes the load fail, and showing without a ready ad then gives
        // playFailed.
        RewardSigmobSDK reward = new RewardSigmobSDK(activity, "");
        reward.setAdListener(events);
        reward.loadRewardAd();
        SigmobHost.idle();
        reward.showRewardAd(activity);

        InterstitialSigmobSDK inter = new InterstitialSigmobSDK(activity, "sig_inter");
        inter.setAdListener(events);
        // The interstitial is shown with no load at all and reports videoError with the same code
        // as the reward's play failure.
        inter.showInterstitialAd(activity);

        NativeSigmobSDK nat = new NativeSigmobSDK(activity, "");
        nat.setNativeAdListener(events);
        nat.loadNative();
        SigmobHost.idle();
        // The native load failure is reported without a code, and afterwards the ad is not ready.
        assertEquals("[failed 600902, playFailed 600903, videoError 600903, loadFailed]", events.toString());
        assertFalse(nat.isReady());
    }

    @Test
    public void nativeFitsTheHostShrinkingTheImageOrFailsWhenTooNarrow() {
        NativeSigmobSDK nat = loadedNative();
        // too short for the 16:9 image + 425: the image shrinks, the text part stays
        FrameLayout.LayoutParams lp = fit(nat, 720, 700);
        // For 720 x 700, 700 - 425 leaves 275 for the image, which is 488 wide at 16:9. That is
        // above two thirds of 720 (480), so the full text part and the install button stay.
        assertEquals(488, lp.width);
        assertEquals(700, lp.height);
        assertEquals(View.VISIBLE, nat.nativeBgView.findViewById(R.id.native_ad_install_btn).getVisibility());
        // narrower than two thirds: only 200 is kept below and the download button goes
        lp = fit(nat, 720, 600);
        // For 720 x 600, the 175 left for the image would give only 311, below 480. So the part
        // below drops to 200, and the image gets 400, which is 711 wide.
        assertEquals(711, lp.width);
        assertEquals(View.GONE, nat.nativeBgView.findViewById(R.id.native_ad_install_btn).getVisibility());
        assertEquals(View.GONE, nat.nativeBgView.findViewById(R.id.download_btn_bg).getVisibility());
        // never wider than the host
        lp = fit(nat, 400, 500);
        // For 400 x 500, the shrunken layout would be 533 wide, so it is capped at 400: the image
        // is 225 high with 8 + 192 below it.
        assertEquals(400, lp.width);
        assertEquals(225 + 8 + 192, lp.height);
        events.clear();
        // below half the host width nothing is shown
        assertEquals(null, fit(nat, 720, 300));
        // For 720 x 300, keeping 200 below leaves 100 for the image, 177 wide, which is under half
        // of 720; the ad is closed and a show failure is reported.
        assertEquals("[closed, showFailed]", events.toString());

        RelativeLayout host = new RelativeLayout(activity);
        // In a RelativeLayout the ad is aligned to the parent bottom, and the offset is used
        // unchanged as the bottom margin.
        nat.showNative(host, 600, 800, 30);
        SigmobHost.idle();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) host.getChildAt(0).getLayoutParams();
        assertEquals(600, rlp.width);
        assertEquals(30, rlp.bottomMargin);
        assertEquals(RelativeLayout.TRUE, rlp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void coloursTakeSixOrEightHexDigitsAndIgnoreOtherLengths() {
        // Eight digits keep their own alpha, six digits get spaces trimmed and full alpha added,
        // and the three-digit value is ignored, so the button keeps its default colour.
        System.setProperty("native_title_color", "80FF0000");
        System.setProperty("native_desc_color", " 00FF00 ");
        System.setProperty("native_btn_background_color", "FFF");
        System.setProperty("native_background_color", "80112233");
        NativeSigmobSDK nat = loadedNative();
        fit(nat, 720, 1000);
        GalnovioNativeView view = nat.nativeBgView;
        assertEquals(0x80FF0000, ((TextView) view.findViewById(R.id.native_ad_title)).getCurrentTextColor());
        assertEquals(0xFF00FF00, ((TextView) view.findViewById(R.id.native_ad_desc)).getCurrentTextColor());
        // The native view's button and background use PaintDrawable while the banner render below
        // uses ColorDrawable, so each is read through its own type.
        PaintDrawable cta = (PaintDrawable) view.findViewById(R.id.native_ad_install_btn).getBackground();
        assertEquals(Color.argb(255, 249, 0, 29), cta.getPaint().getColor());
        PaintDrawable bg = (PaintDrawable) view.findViewById(R.id.rl_native_bg).getBackground();
        assertEquals(0x80112233, bg.getPaint().getColor());

        NativeBannerSigmobSDK banner = new NativeBannerSigmobSDK(activity, "sig_banner");
        banner.loadBanner();
        SigmobHost.idle();
        // The banner render reads the same properties and shows the same colours; its default
        // button colour matches the one checked above.
        banner.showBanner(new FrameLayout(activity), 1);
        SigmobHost.idle();
        GalnovioBannerNativeRender render = banner.nativeBgView;
        assertEquals(0x80112233, ((ColorDrawable) render.findViewById(R.id.rl_native_bg).getBackground()).getColor());
        assertEquals(0x80FF0000, ((TextView) render.findViewById(R.id.native_ad_title)).getCurrentTextColor());
        assertEquals(0xFF00FF00, ((TextView) render.findViewById(R.id.native_ad_desc)).getCurrentTextColor());
        assertEquals(0xFFF9001D, ((ColorDrawable) render.findViewById(R.id.native_ad_install_btn).getBackground()).getColor());
        // The render's minimum width is expected to equal its viewWidth.
        assertEquals(render.viewWidth, render.getMinimumWidth());
    }

    @Test
    public void bannerGoesToTheTopOrBottomAndHidesOnce() {
        NativeBannerSigmobSDK banner = new NativeBannerSigmobSDK(activity, "sig_banner");
        banner.setBannerListener(events);
        RelativeLayout host = new RelativeLayout(activity);
        // Showing before any load adds nothing to the host.
        banner.showBanner(host, 0);
        SigmobHost.idle();
        assertEquals(0, host.getChildCount());

        banner.loadBanner();
        SigmobHost.idle();
        banner.showBanner(host, 0);
        SigmobHost.idle();
        // Position 0 means the top: ALIGN_PARENT_TOP in a RelativeLayout and Gravity.TOP in a
        // FrameLayout.
        RelativeLayout.LayoutParams top = (RelativeLayout.LayoutParams) host.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, top.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        banner.loadBanner();
        SigmobHost.idle();
        FrameLayout frame = new FrameLayout(activity);
        banner.showBanner(frame, 0);
        SigmobHost.idle();
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams()).gravity);
        // Showing into a new host takes the banner out of the previous host.
        assertEquals(0, host.getChildCount());

        events.clear();
        // Each hiddenBanner call reports hidden, even when the banner has already been removed.
        banner.hiddenBanner();
        banner.hiddenBanner();
        SigmobHost.idle();
        assertEquals("[hidden, hidden]", events.toString());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void expressAdsGoIntoAnyHostAndAreRemovedFromIt() {
        final View express = new View(activity);
        final View expressBanner = new View(activity);
        NativeSigmobSDK nat = new NativeSigmobSDK(activity, "sig_native");
        nat.setNativeAdListener(events);
        // Express stubs replace the loaded ad, so no load runs; for the same reason the banner is
        // marked ready by hand.
        nat.mWMNativeAd = expressAd(express);
        NativeBannerSigmobSDK banner = new NativeBannerSigmobSDK(activity, "sig_banner");
        banner.setBannerListener(events);
        banner.mWMNativeAd = expressAd(expressBanner);
        banner.nativeIsReady = true;
        LinearLayout host = new LinearLayout(activity);
        // A LinearLayout is neither a FrameLayout nor a RelativeLayout, yet both express views are
        // still added to it.
        nat.showNative(host, 720, 1000, 0);
        banner.showBanner(host, 1);
        SigmobHost.idle();
        assertEquals(2, host.getChildCount());

        nat.removeNative();
        banner.hiddenBanner();
        SigmobHost.idle();
        assertEquals(0, host.getChildCount());
        assertEquals("[closed, hidden]", events.toString());
    }

    @Test
    public void runHalfViewClipsEveryFrameAndTurnsOnlyInAWindow() {
        RunHalfView view = new RunHalfView(activity);
        final int[] clips = new int[1];
        // Counts clipPath calls; one is expected for each draw.
        Canvas canvas = new Canvas() {
            @Override
            public boolean clipPath(Path path) {
                clips[0]++;
                return super.clipPath(path);
            }
        };
        view.layout(0, 0, 200, 100);
        view.draw(canvas);
        view.draw(canvas);
        assertEquals(2, clips[0]);

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
        // Right after being detached the animator must not be running; once attached again it must
        // be running.
        content.removeView(view);
        assertFalse(view.animator.isStarted());
        content.addView(view);
        assertTrue(view.animator.isStarted());
    }

    private WMNativeAd expressAd(final View view) {
        // A native ad whose only data item is an express ad that returns the given view.
        return new WMNativeAd(activity, new WMNativeAdRequest("express", "", 1, null)) {
            public List<WMNativeAdData> getNativeADDataList() {
                return Collections.<WMNativeAdData>singletonList(new StubNativeAdData("express") {
                    public boolean isExpressAd() { return true; }
                    public View getExpressAdView() { return view; }
                });
            }
        };
    }
}
