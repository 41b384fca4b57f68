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
        PayAdapter adapter = PayTools.getInstance(activity).getPayAdapter();
        boolean present;
        try {
            Class.forName("com.milefen.huaweiadapter.PayHuaweiSDK");
            present = true;
        } catch (ClassNotFoundException e) {
            present = false;
        }
        assertEquals(present ? "com.milefen.huaweiadapter.PayHuaweiSDK" : null, adapter == null ? null : adapter.getClass().getName());
    }

    @Test
    public void returnToForegroundHandsPendingPurchasesOnAndPayEventsAreSent() throws Exception {
        initSdk();
        final List<String> asked = new ArrayList<>();
        PayAdapter store = new PayAdapter(app) {
            @Override
            public void missorder(MissorderListener listener) {
                super.missorder(listener);
                asked.add("missorder");
                listener.onMissorder("coins_100", "{\"orderId\":\"o1\"}");
            }
        };
        set(PayTools.class, PayTools.getInstance(app), "payAdapter", store);
        final List<String> delivered = new ArrayList<>();
        PayTools.getInstance(app).setMissorderListener((item, data) -> delivered.add(item + " " + data));

        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[missorder]", asked.toString());
        assertEquals("[coins_100 {\"orderId\":\"o1\"}]", delivered.toString());

        store.payEvents(0, map("goodsId", "coins_100"));
        store.payEvents(1, map("orderId", "o1"));
        JSONObject start = awaitEvent("yl_user_pay_start");
        assertEquals("coins_100", start.getJSONObject("ev").getString("goodsId"));
        assertEquals("o1", awaitEvent("yl_user_pay_complete").getJSONObject("ev").getString("orderId"));
    }
}
