/*
 * Tests PayTools in two ways. It checks which store adapter is built from the mDefaultAdBusiness
 * property. It also checks that an activity coming to the foreground after init calls the
 * adapter's missorder, and that payEvents of types 0 and 1 reach the backend as pay-start and
 * pay-complete events whose ev object carries the given map.
 */
package com.milefen.gaming.toolbox.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.milefen.gaming.GamingTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PayToolsTest extends GamingTestBase {

    @Test
    public void storeAdapterIsMadeByNameForHuaweiOnly() throws Exception {
        assertNull(PayTools.getInstance(app).getPayAdapter());
        set(PayTools.class, null, "instance", null);
        config("mDefaultAdBusiness", "huawei");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("com.milefen.huaweiadapter.PayHuaweiSDK", PayTools.getInstance(activity).getPayAdapter().getClass().getName());
    }

    @Test
    public void returnToForegroundAsksTheStoreForPendingPurchasesAndPayEventsAreSent() throws Exception {
        initSdk();
        final List<String> asked = new ArrayList<>();
        PayAdapter store = new PayAdapter(app) {
            @Override
            public void missorder(MissorderListener listener) {
                asked.add("missorder");
            }
        };
        set(PayTools.class, PayTools.getInstance(app), "payAdapter", store);

        // Bringing a new activity to resumed state triggers missorder exactly once, as the string
        // compare shows.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[missorder]", asked.toString());

        // Type 0 is sent as yl_user_pay_start and type 1 as yl_user_pay_complete, each with its
        // map under ev.
        store.payEvents(0, map("goodsId", "coins_100"));
        store.payEvents(1, map("orderId", "o1"));
        JSONObject start = awaitEvent("yl_user_pay_start");
        assertEquals("coins_100", start.getJSONObject("ev").getString("goodsId"));
        assertEquals("o1", awaitEvent("yl_user_pay_complete").getJSONObject("ev").getString("orderId"));
    }
}
