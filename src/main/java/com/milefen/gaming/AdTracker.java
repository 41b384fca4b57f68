/*
 * Keeps one shared tracker and sends each funnel step as a CustomEvent through CoreServices;
 * interstitial steps name the place the check is for, activation and launch pass a null place.
 */
package com.milefen.gaming;

import android.content.Context;

import com.milefen.gaming.event.CustomEvent;
import com.milefen.gaming.service.CoreServices;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad funnel: activation, launch, and each interstitial check (request, allowed, result) go to
 * the backend as "yl_ads_funnel" events with their step and place.
 */
public class AdTracker {
    private static AdTracker instance;
    private final Context context;

    private AdTracker(Context context) {
        this.context = context;
    }

    public static synchronized AdTracker getInstance(Context context) {
        if (instance == null) {
            // The first call fixes the context for good: a given context is reduced to its
            // application context, a null one falls back to GalnovioConfig.appContext(), and later
            // contexts are ignored.
            instance = new AdTracker(context != null ? context.getApplicationContext() : GalnovioConfig.appContext());
        }
        return instance;
    }

    private void funnel(String step, String place, Boolean allowed) {
        CustomEvent event = new CustomEvent(context, "yl_ads_funnel", place);
        Map<String, Object> params = new HashMap<>();
        params.put("step", step);
        // A null flag leaves "allowed" out of the params, so only interstitial_result events carry
        // it.
        if (allowed != null) {
            params.put("allowed", allowed);
        }
        event.setParams(params);
        CoreServices.send(event);
    }

    public void onActivation() {
        funnel("activation", null, null);
    }

    public void onLaunch() {
        funnel("launch", null, null);
    }

    public void onInterstitialRequest(String place) {
        funnel("interstitial_request", place, null);
    }

    public void onInterstitialAllowed(String place) {
        funnel("interstitial_allowed", place, null);
    }

    public void onInterstitialCheckResult(boolean allowed, String place) {
        funnel("interstitial_result", place, allowed);
    }
}
