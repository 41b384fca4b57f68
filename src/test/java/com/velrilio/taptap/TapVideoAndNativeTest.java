/*
 * Robolectric tests that drive the Tap adapters through the host's custom-adapter interfaces. Each
 * test creates an adapter by name with TapHost, loads a placement, and idles the main looper
 * before asserting on the load result. It then shows or renders the ad and clicks the resulting
 * views. The adapter's events list records host callbacks in order, and values keeps the argument
 * of each, so assertions check both the sequence and what was passed. Bidding cases set
 * TapAdSdk.ecpm before loading and check that the price callback precedes load success and that
 * win and loss notices reach the ad object.
 */
package com.velrilio.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.sigmobadapter.GalnovioNativeView;
import com.galnovio.sigmobadapter.R;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;
import com.velrilio.sdk.widget.StubAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapVideoAndNativeTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = TapHost.activity();
    }

    @Test
    public void rewardVideoShowsAndRewardsBeforeClose() throws Exception {
        WMCustomRewardAdapter reward = TapHost.create("TpRewardVideoAdapter");
        // Showing before any load must fail: the error lands in values under callVideoAdPlayError
        // and is also the first entry of events, as the later sequence assertion expects.
        reward.showAd(activity, new HashMap<String, String>(), TapHost.map());
        assertEquals("成功加载广告后再进行广告展示!", ((WMAdapterError) reward.values.get("callVideoAdPlayError")).getMessage());

        // The user id must be set before loadAd, since the test reads it back from the request the
        // adapter built.
        reward.setUserId("user-9");
        reward.loadAd(activity, TapHost.map("scene", "level1"), TapHost.map("placementId", "2001"));
        // Load results are asserted only after idling the main looper, so the adapter may report
        // them from a posted callback.
        ShadowLooper.idleMainLooper();
        assertTrue(reward.isReady());
        TpRewardVideoAdapter tp = (TpRewardVideoAdapter) reward;
        assertEquals("user-9", tp.rewardVideoAd.request.userId);
        // The load's local-extra map is expected to reach the request serialized as JSON in
        // extra1, here {"scene":"level1"}.
        assertEquals("{\"scene\":\"level1\"}", tp.rewardVideoAd.request.extra1);

        reward.showAd(activity, new HashMap<String, String>(), TapHost.map());
        // A shown reward ad is consumed: isReady turns false right after showAd.
        assertFalse(reward.isReady());
        StubAdView view = TapHost.lastStubView(TapHost.content(activity));
        // The shown view carries the placement id as its label, which is how the test confirms
        // placement 2001 was the one displayed.
        assertEquals("2001", view.label.getText().toString());
        view.label.performClick();
        view.closeButton.performClick();
        // Clicking the label gives the click event; clicking close gives play-complete, reward and
        // closed in that order, so the reward always precedes closing.
        assertEquals(Arrays.asList("callVideoAdPlayError", "callLoadSuccess", "callVideoAdShow", "callVideoAdClick",
                "callVideoAdPlayComplete", "callVideoAdReward", "callVideoAdClosed"), reward.events);
        assertEquals(Boolean.TRUE, reward.values.get("callVideoAdReward"));
        // Closing must also remove the view from the content layout.
        assertNull(view.getParent());
    }

    @Test
    public void biddingPriceComesBeforeLoadSuccessAndNoticesReachTheAd() throws Exception {
        WMCustomRewardAdapter reward = TapHost.create("TpRewardVideoAdapter");
        // A bidding notice before any load must be ignored without reaching any host callback.
        reward.notifyBiddingResult(true, "1", TapHost.map());
        assertTrue(reward.events.isEmpty());

        TapAdSdk.ecpm = "12.5";
        // With bidding type 1 the adapter must report the price through callLoadBiddingSuccess
        // before callLoadSuccess; 12.5 set on TapAdSdk comes back as the string "12.5".
        reward.setBiddingType(1);
        reward.loadAd(activity, TapHost.map(), TapHost.map("placementId", "2002"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("callLoadBiddingSuccess", "callLoadSuccess"), reward.events);
        assertEquals("12.5", ((BidPrice) reward.values.get("callLoadBiddingSuccess")).getPrice());

        TpRewardVideoAdapter tp = (TpRewardVideoAdapter) reward;
        // A win at 15 is expected to reach the ad as expect_cost_price 15; a loss at 20 as
        // win_price 20 with lose_reason 1 and adn_id 2.
        reward.notifyBiddingResult(true, "15", TapHost.map());
        assertEquals(TapHost.map("expect_cost_price", "15"), tp.rewardVideoAd.winNotice);
        reward.notifyBiddingResult(false, "20", TapHost.map());
        assertEquals(TapHost.map("win_price", "20", "lose_reason", 1, "adn_id", 2), tp.rewardVideoAd.lossNotice);

        reward.destroyAd();
        assertFalse(reward.isReady());
    }

    @Test
    public void interstitialIsAnInterstitialAdapterForTheHost() throws Exception {
        WMCustomInterstitialAdapter inter = TapHost.create("TpInterstitialAdapter");
        // Only the host-facing sequence is checked here: load success, show, then closed when the
        // close button is clicked.
        inter.loadAd(activity, TapHost.map(), TapHost.map("placementId", "3001"));
        ShadowLooper.idleMainLooper();
        inter.showAd(activity, new HashMap<String, String>(), TapHost.map());
        TapHost.lastStubView(TapHost.content(activity)).closeButton.performClick();
        assertEquals(Arrays.asList("callLoadSuccess", "callVideoAdShow", "callVideoAdClosed"), inter.events);
    }

    @Test
    public void feedInterstitialShowsThroughViewManager() throws Exception {
        WMCustomInterstitialAdapter inter = TapHost.create("TpNIAdapter");
        inter.loadAd(activity, TapHost.map(), TapHost.map("placementId", "3002"));
        ShadowLooper.idleMainLooper();
        assertTrue(inter.isReady());
        inter.showAd(activity, new HashMap<String, String>(), TapHost.map());
        // The feed-based interstitial needs a second looper idle after showAd before its view is
        // in the content layout.
        ShadowLooper.idleMainLooper();
        StubAdView view = TapHost.lastStubView(TapHost.content(activity));
        assertEquals("3002", view.label.getText().toString());
        view.label.performClick();
        view.closeButton.performClick();
        assertEquals(Arrays.asList("callLoadSuccess", "callVideoAdShow", "callVideoAdClick", "callVideoAdClosed"), inter.events);
        // A second show after closing must fail, appending callVideoAdPlayError as the fifth
        // event.
        inter.showAd(activity, new HashMap<String, String>(), TapHost.map());
        assertEquals("callVideoAdPlayError", inter.events.get(4));
    }

    @Test
    public void nativeAdsLoadRenderAndReport() throws Exception {
        // The eCPM is set before loading; with bidding type 1 it appears both as the bid price
        // and, as "exposed 7", in the AdInfo given to the exposure listener.
        TapAdSdk.ecpm = "7";
        WMCustomNativeAdapter adapter = TapHost.create("TpNativeAdAdapter");
        adapter.setBiddingType(1);
        adapter.loadAd(activity, TapHost.map(), TapHost.map("placementId", "4001"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("callLoadBiddingSuccess", "callLoadSuccess"), adapter.events);
        assertEquals("7", ((BidPrice) adapter.values.get("callLoadBiddingSuccess")).getPrice());
        assertTrue(adapter.isReady());
        List<WMNativeAdData> ads = adapter.getNativeAdDataList();
        // getNativeAdDataList must return the same list instance that callLoadSuccess received.
        assertSame(ads, adapter.values.get("callLoadSuccess"));
        assertEquals(1, ads.size());
        WMNativeAdData ad = ads.get(0);
        // The title carries the placement id; the call-to-action text and pattern type 2 are fixed
        // expectations for this load.
        assertEquals("4001", ad.getTitle());
        assertEquals("查看详情", ad.getCTAText());
        assertEquals(2, ad.getAdPatternType());

        final List<String> seen = new ArrayList<>();
        ad.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {
                seen.add("exposed " + adInfo.geteCPM());
            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                seen.add("clicked");
            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
            }

            @Override
            public void onADError(AdInfo adInfo, WindMillError error) {
            }
        });
        ad.setDislikeInteractionCallback(activity, new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                seen.add("dislike " + value);
            }

            @Override
            public void onCancel() {
            }
        });
        // One-element arrays let the anonymous renderer hand the views it creates back to the test
        // for clicking.
        final TextView[] title = new TextView[1];
        final View[] close = new View[1];
        WMNativeAdContainer container = new WMNativeAdContainer(activity);
        ad.connectAdToView(activity, container, new WMNativeAdRender<WMNativeAdData>() {
            @Override
            public View createView(Context context, int adPatternType) {
                FrameLayout root = new FrameLayout(context);
                title[0] = new TextView(context);
                close[0] = new View(context);
                root.addView(title[0]);
                root.addView(close[0]);
                return root;
            }

            @Override
            public void renderAdView(View view, WMNativeAdData data) {
                title[0].setText(data.getTitle());
                // Only the title is registered as a click view and close[0] as the dislike view,
                // so clicking them drives the click and dislike callbacks.
                data.bindViewForInteraction(activity, view, Collections.<View>singletonList(title[0]),
                        Collections.<View>emptyList(), close[0]);
            }
        });
        // connectAdToView must add the rendered view to the container synchronously, before any
        // looper idle.
        assertEquals(1, container.getChildCount());
        // Idling before the clicks lets a posted exposure run first, which is why "exposed 7"
        // leads the seen list.
        ShadowLooper.idleMainLooper();
        title[0].performClick();
        close[0].performClick();
        // The close click reports the dislike value "tap" to the app but adds no host event, so
        // events end at callNativeAdClick.
        assertEquals(Arrays.asList("exposed 7", "clicked", "dislike tap"), seen);
        assertEquals(Arrays.asList("callLoadBiddingSuccess", "callLoadSuccess", "callNativeAdShow", "callNativeAdClick"),
                adapter.events);

        TapCustomNativeAd tapAd = (TapCustomNativeAd) ad;
        // After the close click the underlying feed ad is expected to be disposed.
        assertTrue(tapAd.feedAd.disposed);
        // A loss notice still reaches the feed ad after the close, with the same map keys as in
        // the reward test.
        adapter.notifyBiddingResult(false, "9", TapHost.map());
        assertEquals(TapHost.map("win_price", "9", "lose_reason", 1, "adn_id", 2), tapAd.feedAd.lossNotice);
        // onPause must be forwarded to the ad's TapAdNative.
        adapter.onPause(activity);
        assertTrue(tapAd.adNative.paused);
        // The loader's TapAdNative is captured before destroyAd, which must dispose it.
        TapAdNative loaderNative = ((TpNativeAdAdapter) adapter).loader.adNative;
        adapter.destroyAd();
        assertTrue(loaderNative.disposed);
    }

    @Test
    public void nativeAdGivesTheRendererItsImage() throws Exception {
        WMCustomNativeAdapter adapter = TapHost.create("TpNativeAdAdapter");
        adapter.loadAd(activity, TapHost.map(), TapHost.map("placementId", "4002"));
        ShadowLooper.idleMainLooper();
        WMNativeAdData ad = adapter.getNativeAdDataList().get(0);
        // One image is expected, and the library's render view must put it into img_poster when
        // connected.
        assertEquals(1, ad.getImageList().size());
        GalnovioNativeView render = new GalnovioNativeView(activity);
        ad.connectAdToView(activity, new WMNativeAdContainer(activity), render);
        assertNotNull(((ImageView) render.findViewById(R.id.img_poster)).getDrawable());
    }
}
