/*
 * Tests the banner adapter that the adapter manager returns when the process is set up for TopOn.
 * Each test loads a banner, shows it in a game layout, and checks where it sits, what the render
 * displays and the order of listener callbacks. Every test builds a fresh process through
 * ToponHost, and tearDown ends it. The listener adds one word per callback to the events list and
 * keeps the last shown map, so a whole callback sequence is compared as one string. Idling the
 * main looper drives the load, show and close steps.
 */
package com.galnovio.topono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milefen.adsdk.GalnovioBannerListener;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioBannerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerTopAdSDKTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; entries
     * appear in the order the callbacks ran.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Raw map from the last onBannerShown call; stays null until a show is reported.
     */
    private Map shown;

    private final GalnovioBannerListener listener = new GalnovioBannerListener() {
        public void onBannerLoadSuccess() { events.add("loaded"); }
        public void onBannerLoadFailed() { events.add("loadFailed"); }
        public void onBannerShown(Map map) { shown = map; events.add("shown"); }
        public void onBannerClicked() { events.add("clicked"); }
        public void onBannerShownFailed() { events.add("showFailed"); }
        public void onBannerHidden() { events.add("hidden"); }
    };

    @After
    public void tearDown() {
        ToponHost.endProcess();
    }

    /**
     * The listener is attached before loadBanner so the load result is recorded, and the looper is
     * idled so the load has finished when the adapter is returned.
     */
    private GalnovioBannerAdapter loaded(Activity activity, String placementId) {
        GalnovioBannerAdapter banner = GalnovioAdapterManager.getInstance(activity).createBannerAdapter(activity, placementId);
        banner.setBannerListener(listener);
        banner.loadBanner();
        ToponHost.idle();
        return banner;
    }

    /**
     * Advances the main looper clock by ms and runs everything posted with a delay up to then;
     * ToponHost.idle runs only what is already due.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsAtTheBottomAndReportsImpressionClickAndClose() throws Exception {
        Activity activity = ToponHost.newToponProcess(ToponHost.config());
        ToponHost.startAds(activity);
        FrameLayout game = new FrameLayout(activity);
        activity.setContentView(game);
        GalnovioBannerAdapter banner = loaded(activity, "bn-1");
        assertTrue(banner instanceof BannerTopAdSDK && banner.isReady());

        banner.showBanner(game, 1);
        ToponHost.idle();
        View render = game.getChildAt(0);
        assertTrue(render instanceof GalnovioNativeBannerRender);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) render.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(width, lp.width);
        // The height is one fifth of the screen width less one pixel, with integer division: a
        // 1080-pixel screen gives 1080 / 5 - 1 = 215.
        assertEquals(width / 5 - 1, lp.height);
        TextView title = render.findViewById(R.id.native_ad_title);
        assertEquals("bn-1", title.getText().toString());
        // the ad's description and main image reach the render
        assertEquals("stand-in native ad", ((TextView) render.findViewById(R.id.native_ad_desc)).getText().toString());
        ViewGroup mainImageArea = render.findViewById(R.id.native_ad_self_render_area);
        assertNotNull(((ImageView) mainImageArea.getChildAt(0)).getDrawable());
        assertEquals("立即体验", ((TextView) render.findViewById(R.id.native_ad_install_btn)).getText().toString());
        // The shown map carries the placement id under at_adunit_id.
        assertEquals("bn-1", shown.get("at_adunit_id"));

        // The clock is moved one second on, so anything posted with up to a second's delay has run
        // before the close control is checked.
        title.performClick();
        after(1000);
        View close = render.findViewById(R.id.ib_close_native);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        ToponHost.idle();
        // Closing leaves the render in the layout as INVISIBLE rather than removing it, and
        // reports hidden.
        assertEquals(View.INVISIBLE, render.getVisibility());
        assertEquals("[loaded, shown, clicked, hidden]", events.toString());
    }

    @Test
    public void showsAtTheTopAndFailsWithNoAdLeftOrAnEmptyPlacement() throws Exception {
        Activity activity = ToponHost.newToponProcess(ToponHost.config());
        ToponHost.startAds(activity);
        RelativeLayout game = new RelativeLayout(activity);
        activity.setContentView(game);
        GalnovioBannerAdapter banner = loaded(activity, "bn-2");
        // Position 0 puts the banner at the top and 1 at the bottom; in a RelativeLayout this
        // becomes an ALIGN_PARENT_TOP rule, with no bottom rule.
        banner.showBanner(game, 0);
        ToponHost.idle();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) game.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // The ad was used: a second show without a new load replaces the view and fails.
        banner.showBanner(game, 0);
        ToponHost.idle();
        assertEquals(0, game.getChildCount());

        // An empty placement id makes the load fail, so the adapter is not ready.
        GalnovioBannerAdapter empty = loaded(activity, "");
        assertFalse(empty.isReady());
        // The sequence is the first load and show, then showFailed from the second show, then
        // loadFailed from the empty placement.
        assertEquals("[loaded, shown, showFailed, loadFailed]", events.toString());
    }

    @Test
    public void aLuckyUserCanCloseOnlyAfterClickingTheAd() throws Exception {
        // With these two config values, the close control stays unclickable until the ad is
        // clicked.
        Activity activity = ToponHost.newToponProcess(ToponHost.config(
                "yl_native_lucky_num", 0, "yl_native_lucky_num_123", 100));
        ToponHost.startAds(activity);
        FrameLayout game = new FrameLayout(activity);
        activity.setContentView(game);
        GalnovioBannerAdapter banner = loaded(activity, "bn-3");
        banner.showBanner(game, 1);
        ToponHost.idle();
        after(1000);
        View render = game.getChildAt(0);
        View close = render.findViewById(R.id.ib_close_native);
        // Even after one second on the clock, the close control still cannot be clicked.
        assertFalse(close.isClickable());

        render.findViewById(R.id.native_ad_title).performClick();
        // The click makes the close control clickable at once, with no idling needed.
        assertTrue(close.isClickable());
        // No hidden event is recorded, because the close control was never clicked.
        assertEquals("[loaded, shown, clicked]", events.toString());
    }
}
