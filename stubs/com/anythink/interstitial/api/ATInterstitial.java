// Stand-in for AnyThink's interstitial: a non-empty placement loads (reported on the main looper),
// an empty one fails; show puts a placeholder over the activity. No network.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdView;

public class ATInterstitial {
    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private ATAdInfo mLoaded;

    /**
     * The context is ignored here, whereas AnyThink's interstitial keeps it to load the ad.
     */
    public ATInterstitial(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        // Load always completes on the main looper with no request, unlike AnyThink, which fetches
        // from its servers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    if (mListener != null) mListener.onInterstitialAdLoadFail(new AdError("3001", "placement id is empty"));
                    return;
                }
                mLoaded = new ATAdInfo(mPlacementId);
                if (mListener != null) mListener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mLoaded != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(mLoaded);
    }

    public void show(Activity activity) {
        final ATAdInfo info = mLoaded;
        if (info == null) return;
        mLoaded = null;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View[] shown = new View[1];
        shown[0] = new StandInAdView(activity, mPlacementId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onInterstitialAdClicked(info);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(shown[0]);
                if (mListener != null) mListener.onInterstitialAdClose(info);
            }
        });
        content.addView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Video start and end are never reported here; AnyThink sends them for video creatives,
        // and its show opens a full-screen ad rather than a view added to content.
        if (mListener != null) mListener.onInterstitialAdShow(info);
    }
}
