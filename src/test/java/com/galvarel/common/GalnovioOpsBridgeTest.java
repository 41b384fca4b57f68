/*
 * Tests the static GalnovioOpsBridge. After init with an app id and a channel, each call reports
 * one event to the listener carrying both values, and openLink starts VIEW intents for the policy
 * pages. A second test checks that a purchase made through the bridge ends in a pay failure. Both
 * tests reset the process before running and again in tearDown, so static state from one test does
 * not reach the next.
 */
package com.galvarel.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.milefen.adsdk.AdTestSupport;
import com.milefen.gaming.toolbox.payment.PayAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalnovioOpsBridgeTest {

    @After
    public void tearDown() throws Exception {
        AdTestSupport.newProcess();
    }

    /**
     * Takes the next activity start the shadow recorded and returns its action and data; if
     * nothing was started, this throws a NullPointerException.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void opsBridgeReportsEventsAndOpensThePolicyLinks() throws Exception {
        AdTestSupport.newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app id and channel passed here appear in every event that follows.
        GalnovioOpsBridge.init(activity, "app_1", "official");
        final List<String> events = new ArrayList<>();
        GalnovioOpsBridge.setListener(new GalnovioOpsBridge.OListener() {
            @Override
            public void onEvent(String name, JSONObject data) {
                events.add(name + " " + data.optString("appId") + " " + data.optString("channel"));
            }
        });

        // Link 1 opens the privacy page and link 2 the user agreement, and each also reports an
        // open_link event.
        GalnovioOpsBridge.openLink(1);
        assertEquals(Intent.ACTION_VIEW + " https://www.gamesdk.example/privacy.html", opened(activity));
        GalnovioOpsBridge.openLink(2);
        assertEquals(Intent.ACTION_VIEW + " https://www.gamesdk.example/user_agreement.html", opened(activity));

        GalnovioOpsBridge.onWatchedAd("reward_1");
        GalnovioOpsBridge.onPurchase("gem_6", 6f);
        GalnovioOpsBridge.onPurchaseResult("order_1", 6f, 1700000000000L);
        GalnovioOpsBridge.onTraceEvent("level_up", AdTestSupport.map("level", 3));
        // Each call produces exactly one event, in call order.
        assertEquals("[open_link app_1 official, open_link app_1 official, watched_ad app_1 official, "
                + "purchase app_1 official, purchase_result app_1 official, level_up app_1 official]", events.toString());
    }

    @Test
    public void purchaseGoesToTheStorePaymentAndFailsWhenTheAppHasNone() throws Exception {
        AdTestSupport.newProcess();
        // Selects sigmob as the ad network for this process.
        System.setProperty("mDefaultAdBusiness", "sigmob");
        GalnovioGamingSDKBridge.getInstance().ctx = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The recorder writes down the name of each callback the pay listener gets.
        GalnovioGamingSDKBridge.getInstance().payNow("gem_6", AdTestSupport.recorder(PayAdapter.PayResultListener.class, results));
        GalnovioOpsBridge.purchase("gem_6", 6f, "gem");
        // The listener hears exactly one callback, onPayFailure.
        assertEquals("[onPayFailure]", results.toString());
    }
}
