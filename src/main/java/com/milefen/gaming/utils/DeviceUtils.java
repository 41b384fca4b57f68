/*
 * Static helpers that each read one device fact straight from the platform, except the GAID, which
 * fetchGaid stores in LocalConfigManager and getAdvertisingId later reads back. Several lookups
 * catch failures and return null rather than throw.
 */
package com.milefen.gaming.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.milefen.gaming.service.DeviceIdProvider;
import com.milefen.gaming.service.LocalConfigManager;

import java.util.Locale;

/**
 * Device facts for the event envelope, and the Google advertising id (GAID) when the Google ads
 * identifier library is in the app.
 */
public class DeviceUtils {
    private static Logger logger = new Logger("GalnovioSDK");
    /**
     * Set by init and used only as the context for getUserAgent when the caller passes null.
     */
    private static Application application;

    public interface DeviceIdListener {
        void onReceiveGaid(String gaid);
    }

    public static void init(Application app) {
        application = app;
    }

    public static String getDid(Context context) {
        return DeviceIdProvider.getInstance().getDeviceId(context);
    }

    /**
     * Reads the GAID on a worker thread through com.google.android.gms.ads.identifier.AdvertisingIdClient
     * by reflection, stores it and tells the listener; without that library it is only logged.
     */
    public static void fetchGaid(final Context context, final DeviceIdListener listener) {
        // A worker thread is needed because getAdvertisingIdInfo blocks and refuses to run on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                            .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    String gaid = (String) info.getClass().getMethod("getId").invoke(info);
                    // A null or empty id is neither stored nor reported, so the listener may never
                    // be called; when it is, it runs on the worker thread.
                    if (gaid != null && gaid.length() > 0) {
                        LocalConfigManager.getInstance().setGaid(gaid);
                        listener.onReceiveGaid(gaid);
                    }
                } catch (Throwable e) {
                    logger.infoLog("no gaid: " + e);
                }
            }
        }).start();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge screens both pass, since the size buckets are compared as ordered
        // values.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Null without the phone-state permission or where the system refuses it (Android 10+).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Android 8.0 and later use getImei; older versions use the deprecated getDeviceId.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAdvertisingId(Context context) {
        // Returns what fetchGaid last stored; the context is not used.
        return LocalConfigManager.getInstance().getGaid();
    }

    public static String getUserAgent(Context context) {
        try {
            // Any failure, including a null context before init, falls back to the http.agent
            // system property.
            return WebSettings.getDefaultUserAgent(context != null ? context : application);
        } catch (Throwable e) {
            return System.getProperty("http.agent");
        }
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getCarrier(Context context) {
        try {
            // A missing telephony service throws and returns null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }
}
