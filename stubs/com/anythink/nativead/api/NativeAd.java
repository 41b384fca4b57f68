// Stand-in for AnyThink's native ad: a self-render ad whose title is the placement id, with a
// description and a main image named after it (ATNativeImageView draws it in memory, nothing is
// fetched). prepare reports the impression and wires the registered click views and close view.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final String mPlacementId;
    private final ATAdInfo mAdInfo;
    private ATNativeEventListener mEventListener;
    private ATNativeDislikeListener mDislikeListener;

    NativeAd(String placementId) {
        mPlacementId = placementId;
        mAdInfo = new ATAdInfo(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mEventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        mDislikeListener = listener;
    }

    /**
     * Always false here; AnyThink returns true for template (express) ads.
     */
    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return new ATNativeMaterial() {
            public String getTitle() { return mPlacementId; }
            public String getDescriptionText() { return "stand-in native ad"; }
            public String getCallToActionText() { return null; }
            public String getIconImageUrl() { return null; }
            public String getMainImageUrl() { return "stand-in://image/" + mPlacementId; }
            public String getAdChoiceIconUrl() { return null; }
            public Bitmap getAdLogo() { return null; }
            public String getAdFrom() { return null; }
            public View getAdIconView() { return null; }
            public View getAdMediaView(Object... args) { return null; }
        };
    }

    /**
     * Puts the app's self-render view into the container.
     */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        if (selfRenderView.getParent() != null) {
            ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
        }
        view.addView(selfRenderView);
    }

    /**
     * Click and close listeners replace any listener already set on the registered views.
     */
    public void prepare(final ATNativeAdView view, ATNativePrepareInfo info) {
        if (info != null) {
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) mEventListener.onAdClicked(view, mAdInfo);
                }
            };
            for (View v : info.clickViewList) v.setOnClickListener(click);
            if (info instanceof ATNativePrepareExInfo) {
                for (View v : ((ATNativePrepareExInfo) info).creativeClickViewList) v.setOnClickListener(click);
            }
            if (info.closeView != null) {
                info.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDislikeListener != null) mDislikeListener.onAdCloseButtonClick(view, mAdInfo);
                    }
                });
            }
        }
        // The impression fires at once on every prepare call, whereas AnyThink reports it when the
        // ad view is actually shown on screen.
        if (mEventListener != null) mEventListener.onAdImpressed(view, mAdInfo);
    }

    /**
     * The mute flag is ignored here; AnyThink applies it to video ads.
     */
    public void setVideoMute(boolean mute) {
    }
}
