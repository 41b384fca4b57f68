// Stand-in for AnyThink's native loader: a non-empty placement loads one self-render ad (reported on
// the main looper), an empty one fails. No network.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private NativeAd mNativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    if (mListener != null) mListener.onNativeAdLoadFail(new AdError("3001", "placement id is empty"));
                    return;
                }
                mNativeAd = new NativeAd(mPlacementId);
                if (mListener != null) mListener.onNativeAdLoaded();
            }
        });
    }

    /**
     * Hands out the loaded ad once; null when none is loaded.
     */
    public NativeAd getNativeAd() {
        NativeAd ad = mNativeAd;
        mNativeAd = null;
        return ad;
    }
}
