/*
 * Wraps the native ad adapter for one placement and tracks its load state in flags, so callers can
 * poll readiness and get a callback for each request. The adapter comes from
 * GalnovioAdapterManager at construction. loadNativeAd records a request, innerLoadNativeAd starts
 * adapter loads without doubling one already in flight, and nativeIsReady and showNativeAd restart
 * loading once a request has been made. The loaded flag is set, and the loading flag cleared, only
 * by the wrapper listener from setNativeListener, so it must be installed for a finished load to
 * be seen.
 */
package com.milefen.adsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.adapter.GalnovioNativeAdapter;
import com.milefen.gaming.GalnovioEvents;
import com.milefen.gaming.utils.Logger;

import java.util.Map;

public class GalnovioNativeAd {
    Activity mActivity;
    private ViewGroup mViewGroup;
    GalnovioNativeAdapter nativeAdapter;
    /**
     * True after the adapter reports a load; false again after a failed load, a shown ad or a
     * failed show.
     */
    public boolean nativeIsLoaded;
    /**
     * True while a loadNativeAd request waits for its result; another request in that time is
     * refused with a failure callback.
     */
    public boolean cpIsLoading;
    /**
     * True while an adapter load is in flight; it keeps a second load from starting.
     */
    public boolean nativeIsLoading;
    /**
     * Set by the first loadNativeAd and never cleared; after that, a readiness check that finds no
     * ad starts a new load.
     */
    private boolean cpCallLoad;
    String mPlacementId;
    private GalnovioNativeListener mListener;
    static Logger sLogger = new Logger("GalnovioSDK");

    public GalnovioNativeAd(Activity activity, String placementId) {
        this.mActivity = activity;
        this.mPlacementId = placementId;
        nativeAdapter = createAdapter();
    }

    GalnovioNativeAdapter createAdapter() {
        return GalnovioAdapterManager.getInstance(mActivity).createNativeAdapter(mActivity, mPlacementId);
    }

    /**
     * Called by polling. If an ad is loaded and the adapter agrees it is ready, it only completes
     * a waiting request with a success callback; otherwise it starts a load unless one is already
     * running.
     */
    public void innerLoadNativeAd() {
        if (nativeIsLoaded && nativeAdapter.isReady()) {
            if (cpIsLoading) {
                if (mListener != null) {
                    mListener.onNativeAdLoadSuccess();
                }
                cpIsLoading = false;
            }
            return;
        }
        if (!nativeIsLoading) {
            if (nativeAdapter != null) {
                nativeAdapter.loadNative();
            }
            nativeIsLoading = true;
        }
    }

    /**
     * Example: with nothing loaded or loading, the first call sets cpIsLoading and starts a load;
     * a second call before the result gets onNativeAdLoadFailure at once while the first keeps
     * waiting; once loaded, a call gets onNativeAdLoadSuccess immediately.
     */
    public void loadNativeAd() {
        cpCallLoad = true;
        if (nativeIsLoaded) {
            if (mListener != null) {
                mListener.onNativeAdLoadSuccess();
            }
            cpIsLoading = false;
            return;
        }
        if (cpIsLoading) {
            if (mListener != null) {
                mListener.onNativeAdLoadFailure();
            }
            sLogger.errorLog("native ad is loading");
            return;
        }
        cpIsLoading = true;
        if (!nativeIsLoading) {
            if (nativeAdapter != null) {
                nativeAdapter.loadNative();
                nativeIsLoading = true;
            }
        }
    }

    /**
     * Returns the adapter's answer; a false answer also triggers innerLoadNativeAd once
     * loadNativeAd has been called.
     */
    public boolean nativeIsReady() {
        if (nativeAdapter != null) {
            boolean ready = nativeAdapter.isReady();
            if (!ready && cpCallLoad) {
                innerLoadNativeAd();
            }
            return ready;
        }
        return false;
    }

    /**
     * When the ad is not ready, nativeIsReady may already have started a load; the else branch
     * then finds nativeIsLoading set and starts no second one.
     */
    public void showNativeAd(ViewGroup viewGroup, int width, int height, int margin) {
        this.mViewGroup = viewGroup;
        if (nativeAdapter != null) {
            if (nativeIsReady()) {
                nativeAdapter.showNative(mViewGroup, width, height, margin);
            } else {
                innerLoadNativeAd();
            }
        }
    }

    public void removeNativeAd() {
        if (nativeAdapter != null) {
            nativeAdapter.removeNative();
        }
    }

    public void setNativeListener(GalnovioNativeListener listener) {
        this.mListener = listener;
        if (nativeAdapter != null) {
            // The load wrappers update the flags before calling the user listener, so a load
            // started from the listener sees the finished one; the others call it first.
            nativeAdapter.setNativeAdListener(new GalnovioNativeListener() {
                @Override
                public void onNativeAdLoadSuccess() {
                    nativeIsLoaded = true;
                    nativeIsLoading = false;
                    cpIsLoading = false;
                    if (listener != null) {
                        listener.onNativeAdLoadSuccess();
                    }
                }

                @Override
                public void onNativeAdLoadFailure() {
                    nativeIsLoaded = false;
                    nativeIsLoading = false;
                    cpIsLoading = false;
                    if (listener != null) {
                        listener.onNativeAdLoadFailure();
                    }
                }

                @Override
                public void onNativeAdClicked() {
                    if (listener != null) {
                        listener.onNativeAdClicked();
                    }
                }

                @Override
                public void onNativeAdShown(Map properties) {
                    if (listener != null) {
                        listener.onNativeAdShown(properties);
                    }
                    // Clearing loaded makes the next loadNativeAd fetch a new ad instead of
                    // reporting the one just shown; the impression event goes out only when the
                    // adapter's openNativeEvent allows it.
                    nativeIsLoaded = false;
                    if (nativeAdapter.openNativeEvent()) {
                        GalnovioEvents.onNativeAdImpression(properties);
                    }
                }

                @Override
                public void onNativeAdClosed() {
                    if (listener != null) {
                        listener.onNativeAdClosed();
                    }
                }

                @Override
                public void onNativeAdShowFailed() {
                    if (listener != null) {
                        listener.onNativeAdShowFailed();
                    }
                    nativeIsLoaded = false;
                }
            });
        }
    }
}
