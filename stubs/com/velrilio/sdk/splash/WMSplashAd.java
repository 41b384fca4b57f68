// Stand-in for the mediation SDK's splash ad (com.velrilio.sdk.splash): a non-empty placement id loads
// (reported on the main looper), an empty one reports a load error; showAd puts the placeholder into the
// container and reports it presented; a click reports a click; "跳过" reports close.
package com.velrilio.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.widget.StubAdView;

import java.util.ArrayList;
import java.util.List;

public class WMSplashAd {
    private final Activity activity;
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private boolean ready;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    private AdInfo adInfo() {
        return new AdInfo(request.placementId, WindMillAd.sharedAds().getEcpm(), 0);
    }

    public void loadAdOnly() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Readiness here comes only from the placement id being non-empty, and no ad
                // request is sent, whereas the real mediation SDK fetches a splash ad before it
                // reports a successful load.
                ready = !TextUtils.isEmpty(request.placementId);
                if (ready) {
                    listener.onSplashAdSuccessLoad(request.placementId);
                } else {
                    listener.onSplashAdFailToLoad(WindMillError.ERROR_AD_PLACEMENT_ID_EMPTY, request.placementId);
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!ready || container == null) {
            listener.onSplashAdFailToLoad(WindMillError.ERROR_AD_NOT_READY, request.placementId);
            return;
        }
        ready = false;
        final AdInfo info = adInfo();
        final StubAdView view = new StubAdView(activity, request.placementId, "跳过");
        view.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClicked(info);
            }
        });
        view.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.remove();
                listener.onSplashClosed(info, null);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onSplashAdSuccessPresent(info);
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> infos = new ArrayList<>();
        if (ready) {
            infos.add(adInfo());
        }
        return infos;
    }
}
