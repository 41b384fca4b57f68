// Stand-in for the mediation SDK's native ad loader (com.velrilio.sdk.natives): a non-empty placement id
// loads adCount ads (reported on the main looper), an empty one reports a load error. No network.
package com.velrilio.sdk.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> ads = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                if (TextUtils.isEmpty(request.placementId)) {
                    listener.onError(WindMillError.ERROR_AD_PLACEMENT_ID_EMPTY, request.placementId);
                    return;
                }
                for (int i = 0; i < Math.max(1, request.adCount); i++) {
                    ads.add(new StubNativeAdData(request.placementId));
                }
                listener.onFeedAdLoad(request.placementId);
            }
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return ads;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> infos = new ArrayList<>();
        for (WMNativeAdData ad : ads) {
            infos.add(((StubNativeAdData) ad).adInfo());
        }
        return infos;
    }
}
