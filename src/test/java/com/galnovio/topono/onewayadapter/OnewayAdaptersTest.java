/*
 * Drives the OneWay reward and interstitial adapters through AnyThink's adapter API. Each adapter
 * is created by class name and loaded with a server map that always holds a publish_id. It is then
 * shown, and the placeholder it puts on top of the activity's content is clicked and closed. Every
 * listener callback is added to one events list, so each test compares the whole sequence. setUp
 * clears the static init flag, so every test starts with the SDK not initialized.
 */
package com.galnovio.topono.onewayadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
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
 * dashboard's server parameters, shown, reporting to AnyThink's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class OnewayAdaptersTest {
    /**
     * One list for every listener; its order is the order the callbacks ran.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Shared by every load in this class, including the interstitial test.
     */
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

    @Before
    public void setUp() {
        // isInited is static, so without this an earlier test's init would let later loads
        // succeed.
        OnewayInitManager.isInited = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Always adds publish_id, then the given pairs: server("reward_id", "rw-1") gives
     * {publish_id=pub-1, reward_id=rw-1}. An odd count throws.
     */
    private static Map<String, Object> server(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        map.put("publish_id", "pub-1");
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    private CustomRewardVideoAdapter loadReward(Map<String, Object> server) throws Exception {
        // newInstance needs a public no-argument constructor.
        CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) Class.forName("com.galnovio.topono.onewayadapter.Rewardad").newInstance();
        adapter.internalLoad(activity, server, new HashMap<String, Object>(), loadListener);
        // Lets the callbacks the load posted run before the adapter is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    /** Clicks the shown placeholder, then its close control. */
    private ViewGroup clickAndClose() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The shown placeholder is the last child of the content view.
        ViewGroup shown = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        shown.performClick();
        // The second child is the close control, and clicking it must remove the placeholder.
        shown.getChildAt(1).performClick();
        assertEquals(-1, content.indexOfChild(shown));
        return shown;
    }

    @Test
    public void rewardLoadsShowsAndRewardsOnCompletedClose() throws Exception {
        CustomRewardVideoAdapter adapter = loadReward(server("reward_id", "rw-1"));
        // The publish_id from the server map reaches OnewaySdk.
        assertEquals("pub-1", OnewaySdk.getPublishId());
        assertTrue(adapter.isAdReady());

        adapter.internalShow(activity, rewardListener);
        assertEquals("rw-1", ((TextView) clickAndClose().getChildAt(0)).getText().toString());
        // The reward comes after end and before closed, and the adapter is not ready again until
        // another load.
        assertEquals("[loaded, start, clicked, end, reward, closed]", events.toString());
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void interstitialReportsShowClickAndClose() throws Exception {
        CustomInterstitialAdapter adapter = (CustomInterstitialAdapter) Class.forName("com.galnovio.topono.onewayadapter.Interstitialad").newInstance();
        adapter.internalLoad(activity, server("inter_id", "in-1"), new HashMap<String, Object>(), loadListener);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.internalShow(activity, new CustomInterstitialEventListener() {
            public void onInterstitialAdShow() { events.add("show"); }
            public void onInterstitialAdClicked() { events.add("clicked"); }
            public void onInterstitialAdClose() { events.add("close"); }
            public void onInterstitialAdVideoEnd() { events.add("end"); }
            public void onInterstitialAdVideoError(String code, String msg) { events.add("videoError"); }
        });
        clickAndClose();
        // The interstitial reports end before close, as the reward adapter does.
        assertEquals("[loaded, show, clicked, end, close]", events.toString());
    }

    @Test
    public void notInitedIsALoadError() throws Exception {
        // Only publish_id in the map: the init manager skips it; then offline, even a full map.
        loadReward(server());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even a map that holds reward_id fails with the same not-init
        // error.
        shadowOf(cm).setActiveNetworkInfo(null);
        loadReward(server("reward_id", "rw-1"));

        String notInit = "loadError -1 galnovio define error: not init";
        assertEquals("[" + notInit + ", " + notInit + "]", events.toString());
        // Neither failed load left the SDK marked as initialized.
        assertFalse(OnewayInitManager.sdkIsInited());
    }

    @Test
    public void playerErrorIsReportedOnceAndOnlyWhileShowing() throws Exception {
        // Cast to the concrete class so onSdkError can be called directly, as the SDK would call
        // it.
        Rewardad adapter = (Rewardad) loadReward(server("reward_id", "rw-1"));
        adapter.internalShow(activity, rewardListener);
        adapter.onSdkError(OnewaySdkError.VIDEO_PLAYER_ERROR, "decode");
        // A repeated player error while showing adds nothing, so only one playFailed appears, with
        // the error's ordinal as its code.
        adapter.onSdkError(OnewaySdkError.VIDEO_PLAYER_ERROR, "decode");
        // A load error is sent to the load listener with its ordinal and message, not to the
        // reward listener.
        adapter.onSdkError(OnewaySdkError.LOAD_ERROR, "no fill");

        assertEquals("[loaded, start, playFailed " + OnewaySdkError.VIDEO_PLAYER_ERROR.ordinal()
                + ", loadError " + OnewaySdkError.LOAD_ERROR.ordinal() + " no fill]", events.toString());
    }
}
