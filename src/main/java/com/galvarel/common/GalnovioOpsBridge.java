/*
 * Wraps static GalnovioOps calls for init, ad-watch, purchase, trace-event and link reporting.
 * Each target is resolved once by reflection in the static initializer and invoked with a null
 * receiver as a static method. Failures inside the reflective calls are printed and swallowed, so
 * callers get no error back. Events flow the other way through setListener, which adapts an
 * OListener so GalnovioOps events reach the caller.
 */
package com.galvarel.common;

import android.content.Context;
import android.util.Log;

import com.galvarel.sdk.promotion.OpsEventListener;
import com.galvarel.sdk.promotion.GalnovioOps;
import com.milefen.gaming.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forwards calls to GalnovioOps through reflection, so every entry point except setListener depends
 * on the lookups done in the static block.
 */
public class GalnovioOpsBridge {
    private static final String TAG = "GalnovioSDK";
    private static Class<?> opsInternalClass;
    private static Method onWatchedAdMethod;
    private static Method onPurchaseMethod;
    private static Method onPurchaseResultMethod;
    private static Method initMethod;
    private static Method onTraceEventMethod;
    private static Method openLinkMethod;
    private static Logger sLogger = new Logger(TAG);

    static {
        try {
            // A missing class or signature stops the lookups at that step, leaving that Method
            // field and every later one null; the exception is only printed.
            opsInternalClass = Class.forName("com.galvarel.sdk.promotion.GalnovioOps");
            onWatchedAdMethod = opsInternalClass.getMethod("onWatchedAd", String.class);
            // Float.TYPE and Long.TYPE select primitive float and long parameters, so the wrappers
            // below pass primitives that invoke boxes and reflection unboxes back.
            onPurchaseMethod = opsInternalClass.getMethod("onPurchase", String.class, Float.TYPE);
            onPurchaseResultMethod = opsInternalClass.getMethod("onPurchaseResult", String.class
                , Float.TYPE, Long.TYPE);
            initMethod = opsInternalClass.getMethod("init", Context.class, String.class, String.class);
            onTraceEventMethod = opsInternalClass.getMethod("onTraceEvent", String.class, Map.class);
            openLinkMethod = opsInternalClass.getMethod("openLink", String.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context, String appId, String channel) {
        try {
            Log.i(TAG + ":", "init: " + initMethod);
            // If the lookup failed, getName() throws NullPointerException here; neither catch
            // covers it, so it reaches the caller.
            Log.i(TAG + ":", "init: " + initMethod.getName());
            initMethod.invoke(null, context, appId, channel);
            Log.i(TAG + ":", "after init: ");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    public static void setListener(final OListener listener) {
        try {
            // Unlike the other entry points this calls GalnovioOps directly, and any exception here
            // is logged, not rethrown.
            GalnovioOps.setEventListener(new OpsEventListener() {
                @Override
                public void onEvent(String name, JSONObject jsonObject) {
                    // Each event's name and JSON payload are forwarded unchanged to the caller's
                    // listener.
                    listener.onEvent(name, jsonObject);
                }
            });
        }catch (Exception e){
            sLogger.errorLog( "set listener: "+e.toString());
        }
    }

    public static void onWatchedAd(String appId) {
        try {
            onWatchedAdMethod.invoke(null, appId);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    public static void openLink(int type){
        String linkType;
        // Only 1 maps to "privacy"; any other value, for example 0 or 2, opens "user_agreement".
        if(type == 1) {
            linkType = "privacy";
        }else{
            linkType = "user_agreement";
        }
        try {
            Log.i(TAG, "openLink: " + type);
            openLinkMethod.invoke(null, linkType);
            sLogger.infoLog( "openlink: "+linkType);
            Log.i(TAG, "openLink: ");
        } catch (IllegalAccessException e) {
            // Only this branch writes to sLogger; a failure thrown inside openLink goes only to
            // Log and the stack trace.
            sLogger.errorLog( "openlink: "+linkType+" err: "+e.toString());
            Log.e(TAG, "openLink: ", e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "openLink: ", e);
            e.printStackTrace();
        }
    }

    public static void onPurchase(String goodsId, float price) {
        try {
            onPurchaseMethod.invoke(null, goodsId, price);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    public static void purchase(String goodsId, float price,
        String item){
        // Hands off to the GalnovioGamingSDKBridge singleton's payNow with goodsId and a null
        // second argument; nothing is reported to GalnovioOps here.
        GalnovioGamingSDKBridge.getInstance().payNow(goodsId, null);
    }
    public static void onPurchaseResult(String orderId, float price, long time) {
        try {
            // price and time are boxed into Float and Long for invoke, which unboxes them to the
            // float and long parameters.
            onPurchaseResultMethod.invoke(null, orderId, price, time);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void onTraceEvent(String keyName, Map<String, Object> map) {
        try {
            onTraceEventMethod.invoke(null, keyName, map);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    /**
     * Callback type for setListener, receiving each GalnovioOps event name with its JSON payload.
     */
    public interface OListener {
        void onEvent(String name, JSONObject jsonObject);
    }
}
