// Stand-in for the mediation SDK's reward video ad (com.velrilio.sdk.reward): a non-empty placement id loads
// (reported on the main looper), an empty one reports a load error; show puts the placeholder over the
// activity and reports play start; a click reports a click; "关闭" reports play end, the reward, then close.
package com.velrilio.sdk.reward;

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

public class WMRewardAd {
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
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
                // Readiness here comes only from the placement id being non-empty, and no ad
                // request is sent, whereas the real mediation SDK fetches an ad from its networks
                // before it reports a successful load.
                ready = !TextUtils.isEmpty(request.placementId);
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onVideoAdLoadSuccess(request.placementId);
                } else {
                    listener.onVideoAdLoadError(WindMillError.ERROR_AD_PLACEMENT_ID_EMPTY, request.placementId);
                }
            }
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready) {
            if (listener != null) {
                listener.onVideoAdPlayError(WindMillError.ERROR_AD_NOT_READY, request.placementId);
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
                    listener.onVideoAdClicked(info);
                }
            }
        });
        view.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.remove();
                if (listener != null) {
                    listener.onVideoAdPlayEnd(info);
                    listener.onVideoRewarded(info, new WMRewardInfo(true));
                    listener.onVideoAdClosed(info);
                }
            }
        });
        view.showIn(activity);
        if (listener != null) {
            listener.onVideoAdPlayStart(info);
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
