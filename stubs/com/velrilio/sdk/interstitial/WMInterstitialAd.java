// Stand-in for the mediation SDK's interstitial ad (com.velrilio.sdk.interstitial): a non-empty placement id
// loads (reported on the main looper), an empty one reports a load error; show puts the placeholder over
// the activity and reports play start; a click reports a click; "关闭" reports play end, then close.
package com.velrilio.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.widget.StubAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private boolean ready;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    private AdInfo adInfo() {
        return new AdInfo(request.placementId, WindMillAd.sharedAds().getEcpm(), 0);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(request.placementId);
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onInterstitialAdLoadSuccess(request.placementId);
                } else {
                    listener.onInterstitialAdLoadError(WindMillError.ERROR_AD_PLACEMENT_ID_EMPTY, request.placementId);
                }
            }
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) {
            if (listener != null) {
                listener.onInterstitialAdPlayError(WindMillError.ERROR_AD_NOT_READY, request.placementId);
            }
            return;
        }
        ready = false;
        final AdInfo info = adInfo();
        final StubAdView view = new StubAdView(activity, request.placementId, "关闭");
        view.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInterstitialAdClicked(info);
                }
            }
        });
        view.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.remove();
                if (listener != null) {
                    listener.onInterstitialAdPlayEnd(info);
                    listener.onInterstitialAdClosed(info);
                }
            }
        });
        view.showIn(activity);
        if (listener != null) {
            listener.onInterstitialAdPlayStart(info);
        }
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> infos = new ArrayList<>();
        if (ready) {
            infos.add(adInfo());
        }
        return infos;
    }
}
