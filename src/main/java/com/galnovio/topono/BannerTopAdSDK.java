/*
 * Shows an ATNative ad as a full-width banner inside a host ViewGroup. The constructor registers a
 * network listener that sets nativeIsReady and reports the load result to mListener. loadBanner
 * sizes the request to the screen width with a 5:1 ratio and starts it. showBanner swaps in a
 * fresh render view and then, on the main thread, attaches the loaded ad at the top or bottom. It
 * also wires the impression, click and close callbacks and renders the ad as express or
 * self-rendered. hiddenBanner reports the hide and makes the view invisible.
 */
package com.galnovio.topono;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.galvarel.common.GalnovioGamingSDKBridge;
import com.milefen.adsdk.GalnovioBannerListener;
import com.milefen.adsdk.adapter.GalnovioBannerAdapter;

import java.util.HashMap;
import java.util.Map;

public class BannerTopAdSDK extends GalnovioBannerAdapter {
    /**
     * Created only by the two-argument constructor.
     */
    ATNative mATNative;
    ATNativeAdView anyThinkNativeAdView;
    /**
     * Set only by the network listener; showing a banner does not clear it, so isReady stays true
     * until a later load fails.
     */
    boolean nativeIsReady;
    /**
     * The container last built by showBanner; each call removes the previous one from its parent
     * first.
     */
    private GalnovioNativeBannerRender nativeBgView;
    ATNativePrepareInfo mNativePrepareInfo;
    NativeAd mNativeAd;
    /**
     * Computed in loadBanner and reused by showBanner for layout params and the render view's
     * height.
     */
    int adViewWidth;
    int adViewHeight;
    private View mSelfRenderView;

    /**
     * May be null; every callback checks it before forwarding.
     */
    private GalnovioBannerListener mListener;
    @Override
    public void setBannerListener(GalnovioBannerListener listener) {
        this.mListener = listener;
    }

    /**
     * Leaves mATNative unset; only the two-argument constructor creates it.
     */
    public BannerTopAdSDK() {
        super();
    }
    public BannerTopAdSDK(Context context, String placementId) {
        super(context, placementId);
        ATNativeNetworkListener networkListener = new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                nativeIsReady = true;
                if (mListener != null) {
                    mListener.onBannerLoadSuccess();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                nativeIsReady = false;
                if (mListener != null) {
                    mListener.onBannerLoadFailed();
                }
            }
        };
        // The context from the bridge replaces the argument passed to super, and the ATNative is
        // built with it.
        this.context = GalnovioGamingSDKBridge.getInstance().ctx;
        mATNative = new ATNative(this.context, mPlacementId, networkListener);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 and 10dp give 27.5 +
     * 0.5, which is 28.
     */
    public int dip2px(float dpValue) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void loadBanner() {
        dip2px(10);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        adViewWidth = dm.widthPixels;
        // Height is one fifth of the width minus one pixel: a 1080px-wide screen gives 216 - 1 =
        // 215.
        adViewHeight = (int) (adViewWidth / 5.0f) - 1;
        Map<String, Object> localExtra = new HashMap<>();
        // The size is passed to the SDK as local extras before the request, so the ad is fetched
        // for these dimensions.
        localExtra.put("key_width", adViewWidth);
        localExtra.put("key_height", adViewHeight);
        mATNative.setLocalExtra(localExtra);

        // The result arrives asynchronously through the network listener from the constructor.
        mATNative.makeAdRequest();

    }

    @Override
    public boolean isReady() {
        return nativeIsReady;
    }

    @Override
    public void showBanner(final ViewGroup viewGroup, final int bannerLocation) {
        // Destroy the previous banner
        if (nativeBgView != null && nativeBgView.getParent() != null) {
            nativeBgView.setVisibility(View.INVISIBLE);
            ((ViewGroup) nativeBgView.getParent()).removeView(nativeBgView);
        }

        // Create a new Banner object
        this.context = GalnovioGamingSDKBridge.getInstance().ctx;
        // The two child views are looked up here, off the posted runnable, and used inside it.
        nativeBgView = new GalnovioNativeBannerRender(context);
        anyThinkNativeAdView = nativeBgView.findViewById(R.id.native_ad_view);
        mSelfRenderView = nativeBgView.findViewById(R.id.inner_bg);

        // The view changes run on the main looper, so showBanner can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a loaded ad nothing is attached and the listener gets
                // onBannerShownFailed.
                NativeAd nativeAd = mATNative.getNativeAd();

                if (nativeAd != null) {
                    // Clears content left from any earlier render before the new ad is placed.
                    anyThinkNativeAdView.removeAllViews();


                    // Location 0 places the banner at the top, anything else at the bottom
                    ViewGroup.LayoutParams layoutParams = null;
                    // Location 0 pins the banner to the top and anything else to the bottom.
                    // Parents other than RelativeLayout or FrameLayout get the plain addView with
                    // no size or position.
                    if (viewGroup instanceof RelativeLayout) {
                        layoutParams = new RelativeLayout.LayoutParams(adViewWidth, adViewHeight);
                        ((RelativeLayout.LayoutParams) layoutParams).addRule(bannerLocation == 0 ? RelativeLayout.ALIGN_PARENT_TOP :       RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else if (viewGroup instanceof FrameLayout) {
                        layoutParams = new FrameLayout.LayoutParams(adViewWidth, adViewHeight);
                        ((FrameLayout.LayoutParams) layoutParams).gravity = bannerLocation == 0 ? Gravity.TOP : Gravity.BOTTOM;
                    }

                    nativeBgView.setBackgroundColor(Color.WHITE);
                    if (layoutParams != null) {
                        viewGroup.addView(nativeBgView, layoutParams);
                    } else {
                        viewGroup.addView(nativeBgView);
                    }

                    // Kept in a field so the listeners below work on the ad now on screen.
                    mNativeAd = nativeAd;

                    //Set Listener
                    mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo info) {
                            if (mListener != null) {
                                // The impression map carries the ad info plus this adapter's
                                // placement id.
                                mListener.onBannerShown(AdapterTopon.convertAtInfoToMap(info, mPlacementId));
                            }
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo info) {
                            if (mListener != null) {
                                mListener.onBannerClicked();
                            }
                            // The render view is notified after the listener, through the field,
                            // so it reaches whichever container is current at click time.
                            nativeBgView.clicked();
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                        }
                    });
                    // The SDK close button and the render view's own close both go to
                    // hiddenBanner.
                    mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
                            hiddenBanner();
                        }
                    });
                    nativeBgView.viewHeight = adViewHeight;
                    nativeBgView.setListener(new GalnovioNativeBannerRender.GalnovioNativeBannerRenderListener() {
                        @Override
                        public void onCloseNative() {
                            hiddenBanner();
                        }
                    });
                    // Reset so that if building the prepare info throws, prepare below receives
                    // null.
                    mNativePrepareInfo = null;

                    //Finally, call the prepare method for rendering to complete the View rendering.
                    try {
                        mNativePrepareInfo = new ATNativePrepareExInfo();
                        // Express ads draw themselves into the container and the self-render view
                        // is hidden. Otherwise the render view fills mSelfRenderView from the ad
                        // material and that view is handed to the container.
                        if (mNativeAd.isNativeExpress()) {
                            mNativeAd.renderAdContainer(anyThinkNativeAdView, null);
                            mSelfRenderView.setVisibility(View.INVISIBLE);
                        } else {
                            nativeBgView.renderAdView(context, mNativeAd.getAdMaterial(), mSelfRenderView, mNativePrepareInfo);
                            mNativeAd.renderAdContainer(anyThinkNativeAdView, mSelfRenderView);
                        }
                    } catch (Exception e) {
                        // Exceptions are only logged, and the code still goes on to prepare.
                        Log.e("AdSDK", "create mNativePrepareInfo: ", e);
                    }

                    // prepare runs after rendering with whatever prepare info was built, and the
                    // video is then muted.
                    nativeAd.prepare(anyThinkNativeAdView, mNativePrepareInfo);
                    nativeAd.setVideoMute(true);
                } else {
                    if (mListener != null) {
                        mListener.onBannerShownFailed();
                    }
                }
            }
        });
    }

    @Override
    public void hiddenBanner() {
        // The listener hears about the hide even when no banner is attached.
        if (mListener != null) {
            mListener.onBannerHidden();
        }

        // Hide the native ad view
        if (nativeBgView != null && nativeBgView.getParent() != null) {
            // The view is only made invisible and stays in its parent until the next showBanner
            // removes it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    nativeBgView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
