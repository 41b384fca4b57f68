package com.galvarel.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.milefen.adsdk.GalnovioAdSDK;
import com.milefen.adsdk.adapter.GalnovioBannerAdapter;
import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;
import com.milefen.adsdk.adapter.GalnovioRewardAdAdapter;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.toolbox.payment.PayAdapter;
import com.milefen.gaming.toolbox.payment.PayTools;

import java.util.Map;

/**
 * What a game talks to: the activity and context the SDK works on (ctx is the one ad views are
 * built on), the ad SDK start-up, the A/B data, the ads the game keeps here (reloadAd reloads them)
 * and payment.
 */
public class GalnovioGamingSDKBridge {
    private static final String TAG = "GalnovioSDK";
    private static GalnovioGamingSDKBridge sInstance;
    private static boolean sLogEnabled;

    /** Whether an ad screen is up; the launch screen clears it when the store's splash screen returns. */
    public static boolean adIsShown;

    public Activity mActivity;
    public Context ctx;
    /** Set when the user left the store's splash screen through the ad (result 2). */
    public boolean jumpSplashOnce;

    public GalnovioRewardAdAdapter rewardAdAdapter;
    public GalnovioInterstitialAdAdapter interstitialAdAdapter;
    public GalnovioBannerAdapter bannerAdapter;

    public static GalnovioGamingSDKBridge getInstance() {
        if (sInstance == null) {
            sInstance = new GalnovioGamingSDKBridge();
        }
        return sInstance;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    private static void log(String msg) {
        if (sLogEnabled) {
            Log.i(TAG, msg);
        }
    }

    /**
     * The A/B data from the last heartbeat (empty when there is none).
     */
    public Map getAbTest() {
        return LocalConfigManager.getAbTest();
    }

    /**
     * The user has agreed to the privacy policy: the store game adapter is told.
     */
    public void gotPermission() {
        log("gotPermission");
        GalnovioGameAdapter.getInstance().userAgreePolicy(mActivity);
    }

    /**
     * Starts the ad SDK on the activity with the mediation app id and key.
     */
    public void initSDK(Activity activity, String appId, String appKey) {
        log("initSDK: " + appId);
        mActivity = activity;
        ctx = activity;
        GalnovioAdSDK.init(activity, appId, appKey);
    }

    public void setIapDebugable() {
        log("iap debugable: " + GameSDK.isTestIap());
    }

    /**
     * Reloads the ads the game keeps here, on the main thread (heartbeats call it from their own).
     */
    public void reloadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                log("reloadAd");
                if (rewardAdAdapter != null) {
                    rewardAdAdapter.loadRewardAd();
                }
                if (interstitialAdAdapter != null) {
                    interstitialAdAdapter.loadInterstitialAd();
                }
                if (bannerAdapter != null) {
                    bannerAdapter.loadBanner();
                }
            }
        });
    }

    /**
     * Pays for goodsId through the store's payment adapter (PayTools); the result goes to the
     * listener, which may be null. An app whose store has no payment fails at once.
     */
    public void payNow(String goodsId, final PayAdapter.PayResultListener listener) {
        PayAdapter.PayResultListener result = new PayAdapter.PayResultListener() {
            @Override
            public void onPaySuccess(String purchase) {
                log("pay success: " + purchase);
                if (listener != null) {
                    listener.onPaySuccess(purchase);
                }
            }

            @Override
            public void onPayFailure(String msg) {
                log("pay failure: " + msg);
                if (listener != null) {
                    listener.onPayFailure(msg);
                }
            }
        };
        PayAdapter payAdapter = PayTools.getInstance(mActivity != null ? mActivity : ctx).getPayAdapter();
        if (payAdapter == null) {
            result.onPayFailure("no store payment");
        } else {
            payAdapter.pay(goodsId, result);
        }
    }
}
