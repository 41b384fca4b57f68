/*
 * Wraps an ATInterstitial in the game's interstitial adapter interface. Load, show and readiness
 * calls go to the superclass first and then to the SDK. setAdListener turns each SDK callback into
 * a call on the game listener. Errors become GalnovioAdError, and the shown-ad info becomes a map
 * through AdapterTopon. Load failures are reported after a delay set by remote config, while video
 * errors are passed on at once.
 */
package com.galnovio.topono;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioInterstitialAdListener;
import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;
import com.milefen.gaming.GalnovioConfig;

import java.util.HashMap;
import java.util.Map;

public class InterstitialTopAdSDK extends GalnovioInterstitialAdAdapter {
    /**
     * Created only by the two-argument constructor.
     */
    private ATInterstitial interstitialAd;

    public InterstitialTopAdSDK() {
        super();
    }

    public InterstitialTopAdSDK(Context context, String placementId) {
        super(context, placementId);
        interstitialAd = new ATInterstitial(context, placementId);
    }

    @Override
    public void loadInterstitialAd() {
        super.loadInterstitialAd();
        this.interstitialAd.load();
    }
    @Override
    public void showInterstitialAd(Activity activity) {
        super.showInterstitialAd(activity);
        interstitialAd.show(activity);
    }

    @Override
    public boolean interstitialIsReady() {
        // The superclass result is ignored; readiness comes only from the SDK.
        super.interstitialIsReady();
        return interstitialAd.isAdReady();
    }

    @Override
    public Map getAdInfo() {
        // When no top ad info is available the returned map is empty.
        ATAdInfo atTopAdInfo = this.interstitialAd.checkAdStatus().getATTopAdInfo();
        Map map = new HashMap<>();
        if (atTopAdInfo != null) {
            // Stores the raw eCPM under "ecpm", without the rounding and at_ keys of
            // convertAtInfoToMap.
            map.put("ecpm", atTopAdInfo.getEcpm());
        }
        return map;
    }

    @Override
    public void setAdListener(final GalnovioInterstitialAdListener listener) {
        // The SDK listener is registered only here, so callbacks start after this call. The
        // listener is used with no null check on each callback.
        super.setAdListener(listener);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(final AdError adError) {
                // Report the failure after a configurable delay in seconds
                int delaySeconds = GalnovioConfig.getInt("yl_failed_ad_delay", 10);
                // The delayed report runs on the looper of the thread that delivered the failure.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both error forms carry the SDK code plus the error's string form as the
                        // message.
                        GalnovioAdError error = new GalnovioAdError(adError.getCode(), adError.toString());
                        listener.onInterstitialAdLoadFail(error);
                    }
                }, delaySeconds * 1000L);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                listener.onInterstitialAdClicked();
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                // The map holds the source, eCPM, currency and revenue fields plus the placement
                // id.
                listener.onInterstitialAdShow(AdapterTopon.convertAtInfoToMap(atAdInfo, mPlacementId));
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                listener.onInterstitialAdClose();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                listener.onInterstitialAdVideoStart();
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                listener.onInterstitialAdVideoEnd();
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // Video errors are passed on at once, unlike load failures.
                GalnovioAdError error = new GalnovioAdError(adError.getCode(), adError.toString());
                listener.onInterstitialAdVideoError(error);
            }
        });
    }
}
