package com.milefen.gaming.toolbox.payment;

import android.app.Activity;
import android.content.Context;

import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.utils.Logger;

/**
 * Holds the store's PayAdapter: for the "huawei" ad network com.milefen.huaweiadapter.PayHuaweiSDK,
 * made by class name through its (Context) constructor; other networks have no store adapter.
 */
public class PayTools {
    private static Logger logger = new Logger("GalnovioSDK");
    private static PayTools instance;
    private PayAdapter payAdapter;

    private PayTools(Context context) {
        if (GalnovioConfig.getAdNetwork().equals("huawei")) {
            try {
                payAdapter = (PayAdapter) Class.forName("com.milefen.huaweiadapter.PayHuaweiSDK")
                        .getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                logger.errorLog("pay adapter is missing: " + e);
            }
        }
    }

    /**
     * An activity handed in later becomes the one the store's screens open from.
     */
    public static synchronized PayTools getInstance(Context context) {
        if (instance == null) {
            instance = new PayTools(context);
        } else if (context instanceof Activity && instance.payAdapter != null) {
            instance.payAdapter.setContext(context);
        }
        return instance;
    }

    /**
     * The store's adapter, null when the app has none.
     */
    public PayAdapter getPayAdapter() {
        return payAdapter;
    }

    /**
     * On a return to the foreground: asks the store for what it left pending (the store adapter
     * consumes what was delivered before) and logs each purchase still undelivered.
     */
    public void onResp(Object resp) {
        if (payAdapter == null) {
            return;
        }
        payAdapter.missorder(new PayAdapter.MissorderListener() {
            @Override
            public void onMissorder(String paySuccessItem, String inAppPurchaseData) {
                logger.infoLog("missorder: " + paySuccessItem);
            }
        });
    }
}
