package com.galnovio.topono.onewayadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * The OneWay custom adapters as AnyThink drives them: created by class name, loaded with the
 * dashboard's server parameters, shown, and reporting to AnyThink's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class OnewayAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        OnewayInitManager.isInited = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Map<String, Object> serverExtra(String key, String placement) {
        Map<String, Object> map = new HashMap<>();
        map.put("publish_id", "pub-1");
        map.put(key, placement);
        return map;
    }

    private final ATCustomLoadListener loadListener = new ATCustomLoadListener() {
        public void onAdCacheLoaded() { events.add("loaded"); }
        public void onAdLoadError(String code, String msg) { events.add("loadError " + code + " " + msg); }
    };

    private final CustomRewardedVideoEventListener rewardListener = new CustomRewardedVideoEventListener() {
        public void onRewardedVideoAdPlayStart() { events.add("start"); }
        public void onRewardedVideoAdPlayEnd() { events.add("end"); }
        public void onRewardedVideoAdPlayFailed(String code, String msg) { events.add("playFailed " + code); }
        public void onRewardedVideoAdClosed() { events.add("closed"); }
        public void onRewardedVideoAdPlayClicked() { events.add("clicked"); }
        public void onReward() { events.add("reward"); }
    };

    private CustomRewardVideoAdapter loadReward(Map<String, Object> server) throws Exception {
        CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) Class.forName("com.galnovio.topono.onewayadapter.Rewardad").newInstance();
        adapter.internalLoad(activity, server, new HashMap<String, Object>(), loadListener);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private View lastShown() {
        return content().getChildAt(content().getChildCount() - 1);
    }

    private static Button closeOf(View placeholder) {
        return (Button) ((ViewGroup) placeholder).getChildAt(1);
    }

    @Test
    public void rewardLoadsShowsAndRewardsOnCompletedClose() throws Exception {
        CustomRewardVideoAdapter adapter = loadReward(serverExtra("reward_id", "rw-1"));
        assertEquals("pub-1", OnewaySdk.getPublishId());
        assertEquals("rw-1", adapter.getNetworkPlacementId());
        assertTrue(adapter.isAdReady());

        adapter.internalShow(activity, rewardListener);
        View shown = lastShown();
        assertEquals("rw-1", ((TextView) ((ViewGroup) shown).getChildAt(0)).getText().toString());
        shown.performClick();
        closeOf(shown).performClick();

        assertEquals("[loaded, start, clicked, end, reward, closed]", events.toString());
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void interstitialReportsShowClickAndClose() throws Exception {
        CustomInterstitialAdapter adapter = (CustomInterstitialAdapter) Class.forName("com.galnovio.topono.onewayadapter.Interstitialad").newInstance();
        adapter.internalLoad(activity, serverExtra("inter_id", "in-1"), new HashMap<String, Object>(), loadListener);
        shadowOf(Looper.getMainLooper()).idle();

        adapter.internalShow(activity, new CustomInterstitialEventListener() {
            public void onInterstitialAdShow() { events.add("show"); }
            public void onInterstitialAdClicked() { events.add("clicked"); }
            public void onInterstitialAdClose() { events.add("close"); }
            public void onInterstitialAdVideoEnd() { events.add("end"); }
            public void onInterstitialAdVideoError(String code, String msg) { events.add("videoError"); }
        });
        View shown = lastShown();
        shown.performClick();
        closeOf(shown).performClick();

        assertEquals("[loaded, show, clicked, end, close]", events.toString());
        assertEquals(-1, content().indexOfChild(shown));
    }

    @Test
    public void notInitedIsALoadError() throws Exception {
        // Only publish_id in the map: the init manager skips it.
        Map<String, Object> onlyPublish = new HashMap<>();
        onlyPublish.put("publish_id", "pub-1");
        loadReward(onlyPublish);
        // Offline: no init either, even with a full map.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        loadReward(serverExtra("reward_id", "rw-1"));

        assertEquals("[loadError -1 galnovio define error: not init, loadError -1 galnovio define error: not init]", events.toString());
        assertFalse(OnewayInitManager.sdkIsInited());
    }

    @Test
    public void playerErrorIsReportedOnceAndOnlyWhileShowing() throws Exception {
        Rewardad adapter = (Rewardad) loadReward(serverExtra("reward_id", "rw-1"));
        adapter.internalShow(activity, rewardListener);
        adapter.onSdkError(OnewaySdkError.VIDEO_PLAYER_ERROR, "decode");
        adapter.onSdkError(OnewaySdkError.VIDEO_PLAYER_ERROR, "decode");
        adapter.onSdkError(OnewaySdkError.LOAD_ERROR, "no fill");

        int player = OnewaySdkError.VIDEO_PLAYER_ERROR.ordinal();
        int load = OnewaySdkError.LOAD_ERROR.ordinal();
        assertEquals("[loaded, start, playFailed " + player + ", loadError " + load + " no fill]", events.toString());
    }
}
