/*
 * Wraps a WMNativeAd for one placement behind the GalnovioNativeAdapter interface. loadNative
 * starts a load whose callbacks set nativeIsReady and pass success or failure to the listener
 * stored by setNativeAdListener. showNative posts work to the main thread: it clears any previous
 * ad, takes the first loaded ad data, binds its callbacks, sizes it for the host ViewGroup, and
 * adds either the SDK's express view or a container that wraps a GalnovioNativeView. removeNative
 * detaches that shown view, destroys the ad data and reports the close. The colour getters read
 * asset config values that style the self-rendered view.
 */
package com.galnovio.sigmobadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvarel.common.PropertiesUtils;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;
import com.milefen.adsdk.GalnovioNativeListener;
import com.milefen.adsdk.adapter.GalnovioNativeAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sigmob的native广告展示接入适配器对象
 */
public class NativeSigmobSDK extends GalnovioNativeAdapter {
    private final static String TAG = "GalnovioSDK";
    /**
     * The ad data now on screen. bindListener's callbacks belong to it, and removeNative destroys
     * it and sets it back to null.
     */
    private WMNativeAdData adData;
    /**
     * Size requested by showNative. The FrameLayout branch may then shrink the width or reset the
     * height before the view is laid out.
     */
    int adViewWidth;
    int adViewHeight;
    WMNativeAd mWMNativeAd;
    /**
     * A new view is built on every show and is used only by self-rendered ads.
     */
    GalnovioNativeView nativeBgView;
    private GalnovioNativeListener mListener;
    private View mSelfRenderView;
    // The view added to the host: the container of the self-rendered view, or the express view.
    private View mShownView;
    /**
     * True after a load succeeds. False after a load error and as soon as the posted show runs, so
     * one load is reported ready for only one show.
     */
    boolean nativeIsReady;

    public NativeSigmobSDK(Context context, String placementId) {
        super(context, placementId);
        // The request is built once, so every loadNative call reuses the same placement.
        WMNativeAdRequest request = new WMNativeAdRequest(placementId, "", 1, null);
        mWMNativeAd = new WMNativeAd(context, request);
    }

    @Override
    public void loadNative() {
        super.loadNative();
        mWMNativeAd.loadAd(new WMNativeAd.NativeAdLoadListener() {
            @Override
            public void onError(WindMillError error, String placementId) {
                // Cleared so that isReady stays false after a failed reload.
                nativeIsReady = false;
                Log.e(TAG, "native: " + error.getErrorCode() + " msg: " + error.getMessage());
                if (mListener != null) {
                    mListener.onNativeAdLoadFailure();
                }
            }

            @Override
            public void onFeedAdLoad(String placementId) {
                nativeIsReady = true;
                Log.i(TAG, "native: load success");
                if (mListener != null) {
                    mListener.onNativeAdLoadSuccess();
                }
            }
        });
    }

    @Override
    public Map getAdInfo() {
        // Returns "ecpm" as the highest eCPM among the valid cached ads; for example, "120" and
        // "300" give 300.0. An empty cache, or an eCPM that Double.parseDouble rejects, leaves the
        // map empty.
        List<AdInfo> adInfolist = mWMNativeAd.checkValidAdCaches();
        Map adInfo = new HashMap<>();
        try {
            AdInfo maxECPMInfo = null;
            for (AdInfo info : adInfolist) {
                // The comparison is strict, so when two ads have the same eCPM the first one in
                // cache order is kept.
                if (maxECPMInfo == null || Double.parseDouble(maxECPMInfo.geteCPM()) < Double.parseDouble(info.geteCPM())) {
                    maxECPMInfo = info;
                }
            }
            if (maxECPMInfo != null) {
                adInfo.put("ecpm", Double.parseDouble(maxECPMInfo.geteCPM()));
            }
        } catch (Exception e) {
            Log.e(TAG, "getAdInfo: ", e);
        }
        return adInfo;
    }

    @Override
    public boolean isReady() {
        return nativeIsReady;
    }

    @Override
    public void showNative(final ViewGroup viewGroup, int viewWidth, int nativeMaxHeight, final int marginBottom) {
        super.showNative(viewGroup, viewWidth, nativeMaxHeight, marginBottom);
        mViewGroup = viewGroup;
        this.adViewWidth = viewWidth;
        this.adViewHeight = nativeMaxHeight;
        // All view work runs on the main looper. The body runs later and reads the sizes from the
        // fields set just above.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeIsReady = false;
                // On the main thread this detaches the previous ad at once and, if it was still
                // attached, fires onNativeAdClosed before the new ad is shown.
                removeNative();
                nativeBgView = new GalnovioNativeView(context);
                boolean hideDownloadBtn = false;
                List<WMNativeAdData> nativeADDataList = mWMNativeAd.getNativeADDataList();
                ViewGroup.MarginLayoutParams layoutParams = null;
                // With no loaded ad data nothing is added and no listener is called.
                if (nativeADDataList != null && nativeADDataList.size() > 0) {
                    WMNativeAdData nativeAd = nativeADDataList.get(0);
                    bindListener(nativeAd);
                    adData = nativeAd;
                    // A RelativeLayout host gets the full requested size, pinned to the parent's
                    // bottom and lifted by marginBottom.
                    if (viewGroup instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adViewWidth, adViewHeight);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = marginBottom;
                        layoutParams = params;
                    } else if (viewGroup instanceof FrameLayout) {
                        int bottomMargin = marginBottom;
                        // The layout needs a 16:9 image plus 425 px for the rest. This branch
                        // handles a host too short for that. For example, width 1080 and height
                        // 900 give 607 + 425 = 1032, which is more than 900, so the image height
                        // becomes 475, the image width becomes 844 and the ad is narrowed to 844.
                        if ((adViewWidth * 9 / 16) + 8 + 417 > adViewHeight) {
                            int imageHeight = adViewHeight - 425;
                            int imageWidth = imageHeight * 16 / 9;
                            // If the image would be narrower than two thirds of the width, the
                            // layout keeps only 200 px for the rest and hides the download button.
                            // For example, width 1080 and height 700 first give 488, which is
                            // below 720, then 500 × 16/9 = 888.
                            if (imageWidth < adViewWidth * 2 / 3) {
                                imageHeight = adViewHeight - 200;
                                imageWidth = imageHeight * 16 / 9;
                                // When the image would be wider than the host, the width is
                                // clamped and the height is recomputed as the 16:9 image plus 200
                                // px.
                                if (imageWidth > adViewWidth) {
                                    imageWidth = adViewWidth;
                                    adViewHeight = (adViewWidth * 9 / 16) + 8 + 192;
                                }
                                hideDownloadBtn = true;
                            }
                            // Below half the host width the show fails, and nothing is added. For
                            // example, width 1080 and height 500 give 133, then 533, which is
                            // below 540. adData has already been replaced and nativeIsReady is
                            // already false.
                            if (imageWidth < adViewWidth / 2) {
                                if (mListener != null) {
                                    mListener.onNativeAdShowFailed();
                                }
                                return;
                            }
                            adViewWidth = imageWidth;
                        } else {
                            // With spare height, the ad shrinks to exactly image plus 425 px, and
                            // half of the spare space is added to the bottom margin. For example,
                            // width 1080 and height 1200 give spare 1200 − 607 − 425 = 168, so the
                            // margin grows by 84 and the height becomes 1032.
                            bottomMargin = bottomMargin + (adViewHeight - adViewWidth * 9 / 16 - 425) / 2;
                            adViewHeight = adViewWidth * 9 / 16 + 8 + 417;
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adViewWidth, adViewHeight);
                        params.bottomMargin = bottomMargin;
                        // The ad is placed bottom-centre, so a narrowed width stays horizontally
                        // centred.
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        layoutParams = params;
                    }
                    // Each colour may be null when the config value is missing or its length is
                    // not 6 or 8.
                    nativeBgView.backgroundColor = backgroundColor();
                    nativeBgView.btnBackgroundColor = btnBackgroundColor();
                    nativeBgView.titleColor = titleColor();
                    nativeBgView.descColor = descColor();
                    // The view's close action goes through removeNative, so the ad data is
                    // destroyed and the close is reported as for an external remove.
                    nativeBgView.setListener(new GalnovioNativeView.GalnovioNativeViewListener() {
                        @Override
                        public void onCloseNative() {
                            removeNative();
                        }
                    });
                    // The view receives the width after any shrinking by the FrameLayout branch.
                    nativeBgView.viewWidth = adViewWidth;
                    nativeBgView.hideDownloadBtn = hideDownloadBtn;
                    // An express ad renders its own view. The styled nativeBgView is not used on
                    // this path.
                    if (nativeAd.isExpressAd()) {
                        nativeAd.render();
                        View adView = nativeAd.getExpressAdView();
                        if (viewGroup != null) {
                            // layoutParams stays null when the host is neither a RelativeLayout
                            // nor a FrameLayout, and then addView uses the group's default
                            // parameters.
                            if (layoutParams != null) {
                                viewGroup.addView(adView, layoutParams);
                            } else {
                                viewGroup.addView(adView);
                            }
                            mShownView = adView;
                        }
                    } else {
                        WMNativeAdContainer container = new WMNativeAdContainer(context);
                        // The context must be an Activity, or this cast throws.
                        nativeAd.connectAdToView((Activity) context, container, nativeBgView);
                        if (layoutParams != null) {
                            viewGroup.addView(container, layoutParams);
                        } else {
                            viewGroup.addView(container);
                        }
                        // Recorded so that removeNative can find and detach the container later.
                        mShownView = container;
                    }
                }
            }
        });
    }

    @Override
    public void setNativeAdListener(GalnovioNativeListener listener) {
        super.setNativeAdListener(listener);
        // Kept here because the load and interaction callbacks read mListener when they fire, not
        // when they are created.
        this.mListener = listener;
    }

    @Override
    public boolean openNativeEvent() {
        return super.openNativeEvent();
    }

    /**
     * This may be called from any thread; off the main thread the removal is posted. The ad data
     * is destroyed and onNativeAdClosed fires only while the shown view still has a parent,
     * so repeat calls do nothing.
     */
    @Override
    public void removeNative() {
        super.removeNative();
        // On the main thread the removal runs at once, so showNative can clear the old ad right
        // before adding the new one.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mShownView != null && mShownView.getParent() != null) {
                ((ViewGroup) mShownView.getParent()).removeView(mShownView);
                if (adData != null) {
                    adData.destroy();
                    adData = null;
                }
                if (mListener != null) {
                    mListener.onNativeAdClosed();
                }
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mShownView != null && mShownView.getParent() != null) {
                        ((ViewGroup) mShownView.getParent()).removeView(mShownView);
                        if (adData != null) {
                            adData.destroy();
                            adData = null;
                        }
                        if (mListener != null) {
                            mListener.onNativeAdClosed();
                        }
                    }
                }
            });
        }
    }

    @Override
    public String backgroundColor() {
        // A value is kept only when its trimmed length is 6 or 8; the characters themselves are
        // not checked. For example, " FF0000 " becomes "FF0000", and "FFF" or a missing key gives
        // null.
        String result = PropertiesUtils.getBasicConfigValueFromAssets("native_background_color");
        if (result == null || !(result.trim().length() == 8 || result.trim().length() == 6)) {
            result = null;
        } else {
            result = result.trim();
        }
        return result;
    }

    @Override
    public String btnBackgroundColor() {
        // Same length rule as backgroundColor, applied to the button colour key.
        String result = PropertiesUtils.getBasicConfigValueFromAssets("native_btn_background_color");
        if (result == null || !(result.trim().length() == 8 || result.trim().length() == 6)) {
            result = null;
        } else {
            result = result.trim();
        }
        return result;
    }

    @Override
    public String titleColor() {
        String result = PropertiesUtils.getBasicConfigValueFromAssets("native_title_color");
        if (result == null || !(result.trim().length() == 8 || result.trim().length() == 6)) {
            result = null;
        } else {
            result = result.trim();
        }
        return result;
    }

    @Override
    public String descColor() {
        String result = PropertiesUtils.getBasicConfigValueFromAssets("native_desc_color");
        if (result == null || !(result.trim().length() == 8 || result.trim().length() == 6)) {
            result = null;
        } else {
            result = result.trim();
        }
        return result;
    }

    /**
     * Routes the SDK's exposure, click and render-error events to mListener. Render success, video
     * and download events are only logged. A dislike selection empties the host group.
     */
    private void bindListener(WMNativeAdData ad) {
        ad.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {
                Log.d("lance", "----------onADExposed----------");
                // The exposure report carries the ad info converted to a map together with the
                // placement id.
                mListener.onNativeAdShown(AdapterSigmob.convertAtInfoToMap(adInfo, mPlacementId));
            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                Log.d("lance", "----------onADClicked----------");
                mListener.onNativeAdClicked();
            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
                Log.d("lance", "----------onADRenderSuccess----------:" + width + ":" + height);
            }

            @Override
            public void onADError(AdInfo adInfo, WindMillError windMillError) {
                Log.d("lance", "----------onADError----------:" + windMillError.toString());
                mListener.onNativeAdShowFailed();
            }
        });
        // 4 = video ad pattern
        if (ad.getAdPatternType() == 4) {
            ad.setMediaListener(new WMNativeAdData.NativeADMediaListener() {
                @Override
                public void onVideoLoad() {
                    Log.d("lance", "----------onVideoLoad----------");
                }

                @Override
                public void onVideoError(WindMillError windMillError) {
                    Log.d("lance", "----------onVideoError----------:" + windMillError.toString());
                }

                @Override
                public void onVideoStart() {
                    Log.d("lance", "----------onVideoStart----------");
                }

                @Override
                public void onVideoPause() {
                    Log.d("lance", "----------onVideoPause----------");
                }

                @Override
                public void onVideoResume() {
                    Log.d("lance", "----------onVideoResume----------");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d("lance", "----------onVideoCompleted----------");
                }
            });
        }
        // A download listener is attached only for interaction type 1, and its callbacks only log.
        if (ad.getInteractionType() == 1) {
            ad.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                @Override
                public void onIdle() {
                    Log.d("lance", "----------onIdle----------");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("lance", "----------onDownloadActive----------");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("lance", "----------onDownloadPaused----------");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("lance", "----------onDownloadFailed----------");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("lance", "----------onDownloadFinished----------");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d("lance", "----------onInstalled----------");
                }
            });
        }
        // This cast also needs the context to be an Activity.
        ad.setDislikeInteractionCallback((Activity) context, new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.d("lance", "----------onShow----------");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d("lance", "----------onSelected----------:" + position + ":" + value + ":" + enforce);
                if (mViewGroup != null) {
                    // This removes every child of the host group, not only mShownView. Unlike
                    // removeNative, it neither destroys adData nor calls onNativeAdClosed.
                    mViewGroup.removeAllViews();
                }
            }

            @Override
            public void onCancel() {
                Log.d("lance", "----------onCancel----------");
            }
        });
    }


}
