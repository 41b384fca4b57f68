package com.galvarel.sdk.promotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.milefen.gaming.GalnovioConfig;

import org.json.JSONObject;

import java.util.Map;

/**
 * The ops module: keeps the app id and channel given at init, reports each ops event (watched ad,
 * purchase and its result, trace events, opened links) to the event listener, and opens the online
 * privacy policy / user agreement (config keys privacy_url, user_agreement_url) in the browser.
 */
public class GalnovioOps {
    private static final String TAG = "GalnovioSDK";
    private static Context sContext;
    private static String sAppId;
    private static String sChannel;
    private static OpsEventListener sListener;

    public static void init(Context context, String appId, String channel) {
        sContext = context;
        sAppId = appId;
        sChannel = channel;
    }

    public static void setEventListener(OpsEventListener listener) {
        sListener = listener;
    }

    public static void onWatchedAd(String adId) {
        report("watched_ad", new Object[]{"id", adId});
    }

    public static void onPurchase(String goodsId, float price) {
        report("purchase", new Object[]{"goodsId", goodsId, "price", price});
    }

    public static void onPurchaseResult(String orderId, float price, long time) {
        report("purchase_result", new Object[]{"orderId", orderId, "price", price, "time", time});
    }

    public static void onTraceEvent(String name, Map map) {
        report(name, new Object[]{"params", new JSONObject(map)});
    }

    /**
     * type is "privacy" or "user_agreement".
     */
    public static void openLink(String type) {
        String url = GalnovioConfig.getIdFromConfig(type.equals("privacy") ? "privacy_url" : "user_agreement_url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
        report("open_link", new Object[]{"type", type, "url", url});
    }

    private static void report(String name, Object[] pairs) {
        try {
            JSONObject data = new JSONObject();
            data.put("appId", sAppId);
            data.put("channel", sChannel);
            for (int i = 0; i < pairs.length; i += 2) {
                data.put((String) pairs[i], pairs[i + 1]);
            }
            Log.i(TAG, "ops event: " + name + " " + data);
            if (sListener != null) {
                sListener.onEvent(name, data);
            }
        } catch (Exception e) {
            Log.e(TAG, "ops event: " + name, e);
        }
    }
}
