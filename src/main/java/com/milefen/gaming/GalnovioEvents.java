/*
 * Sends the game's and the ad SDK's analytics. init starts the UMConfigure library and keeps the
 * context and dispatcher, and each event method builds a CustomEvent through send. Ad events take
 * their params from adParams, which merges adapterParams, the caller's properties and the name
 * given to setMediationName; the other events carry a small step map. Events go to the dispatcher
 * from init, else through CoreServices, and with no context at all they are only logged.
 */
package com.milefen.gaming;

import android.content.Context;

import com.milefen.gaming.event.CustomEvent;
import com.milefen.gaming.service.CoreServices;
import com.milefen.gaming.service.EventDispatcher;
import com.milefen.gaming.utils.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics for the game and the ad SDK: starts Umeng, and sends CustomEvents (with the mediation
 * name and adapterParams added to ad events) through the SDK's dispatcher.
 */
public class GalnovioEvents {
    private static Logger logger = new Logger("GalnovioSDK");
    private static Context context;
    private static EventDispatcher dispatcher;
    private static String mediationName;
    /**
     * Merged into every ad event before the caller's properties, so a caller's key of the same
     * name wins.
     */
    public static Map<String, String> adapterParams;

    public static void init(Context ctx, String umAppKey, String channel, Environment environment, EventDispatcher eventDispatcher) {
        context = ctx;
        dispatcher = eventDispatcher;
        UMConfigure.init(ctx, umAppKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        logger.infoLog("analytics started: " + channel + " " + environment);
    }

    private static void send(CustomEvent.CustomEventType type, Map params) {
        // Lets events go out through the context CoreServices holds when init has not run.
        Context ctx = context != null ? context : CoreServices.getContext();
        if (ctx == null) {
            logger.infoLog("event before init: " + type);
            return;
        }
        CustomEvent event = new CustomEvent(ctx, type);
        if (params != null) {
            event.setParams(params);
        }
        if (dispatcher != null) {
            // Without a dispatcher of its own, the event goes through CoreServices, which only
            // logs it if CoreServices has none either.
            dispatcher.enqueue(event);
        } else {
            CoreServices.send(event);
        }
    }

    /**
     * Later puts win: with adapterParams {a=1}, properties {a=2} and mediation "x", the result is
     * {a=2, mediation=x}.
     */
    private static Map<String, Object> adParams(Map properties) {
        Map<String, Object> params = new HashMap<>();
        if (adapterParams != null) {
            params.putAll(adapterParams);
        }
        if (properties != null) {
            params.putAll(properties);
        }
        // Put last, so it replaces any "mediation" key from the other maps, and it is null until
        // setMediationName is called.
        params.put("mediation", mediationName);
        return params;
    }

    /**
     * A null value leaves the "value" key out, so gameInstalled sends only {step=install}.
     */
    private static Map<String, Object> step(String step, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("step", step);
        if (value != null) {
            params.put("value", value);
        }
        return params;
    }

    /**
     * Overseas builds hand the OAID on to the analytics of third parties.
     */
    public static void setOaidToThird(String oaid) {
        send(CustomEvent.CustomEventType.EventImportant, step("oaid", oaid));
    }

    public static void appInForeground() {
        // Does nothing before init, since the context here is only set there.
        if (context != null) {
            MobclickAgent.onResume(context);
        }
    }

    public static void appInBackground() {
        if (context != null) {
            MobclickAgent.onPause(context);
        }
    }

    public static void gameInstalled() {
        send(CustomEvent.CustomEventType.EventImportant, step("install", null));
    }

    /**
     * The attribution id of an AppsFlyer module; none is in this build.
     */
    public static String getAfDeviceId() {
        return null;
    }

    public static void onSplashAdImpression(Map properties) {
        send(CustomEvent.CustomEventType.AdSplashShown, adParams(properties));
    }

    public static void onSplashAdClicked() {
        send(CustomEvent.CustomEventType.AdSplashClick, adParams(null));
    }

    public static void onNativeAdImpression(Map properties) {
        send(CustomEvent.CustomEventType.AdNativeShown, adParams(properties));
    }

    public static void setMediationName(String name) {
        mediationName = name;
    }
}
