/*
 * Shows one loaded native ad as a banner inside a host view group. The constructor builds a single
 * request that every loadBanner call reuses; loadBanner sizes the banner from the screen width and
 * starts the load, and the load callbacks set the ready flag and notify the listener. showBanner
 * consumes that flag and posts to the main thread. There it removes any previous banner, takes the
 * first loaded ad and wires its callbacks through bindListener. It then adds either the ad's
 * express view or a container filled by GalnovioBannerNativeRender. mBannerView and adData hold
 * the single banner on screen and are cleared by hiddenBanner, while the dislike callback only
 * detaches the view.
 */
package com.galnovio.sigmobadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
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
import com.milefen.adsdk.GalnovioBannerListener;
import com.milefen.adsdk.adapter.GalnovioBannerAdapter;

import java.util.List;

public class NativeBannerSigmobSDK extends GalnovioBannerAdapter {


    private static final String TAG = "GalnovioSDK";
    /**
     * The ad currently attached to the host, or null; it is destroyed and cleared before a new ad
     * is shown and when the banner is hidden.
     */
    private WMNativeAdData adData;

    private GalnovioBannerListener mListener;
    WMNativeAd mWMNativeAd;
    private View mSelfRenderView;
    // The view added to the host: the container of the render view, or the express view.
    private View mBannerView;
    /**
     * Banner size in pixels, set by loadBanner and read by showBanner for layout params and the
     * render view width; both are zero until loadBanner has run.
     */
    int adViewWidth;
    int adViewHeight;
    /**
     * A new render view is created on every show, so colors and the close listener apply only to
     * the banner being shown.
     */
    GalnovioBannerNativeRender nativeBgView;
    public NativeBannerSigmobSDK(Context context, String placementId) {
        super(context, placementId);
        WMNativeAdRequest request = new WMNativeAdRequest(placementId, "", 1, null);
        // Created once per adapter; each loadBanner call reloads through this same object and
        // request.
        mWMNativeAd = new WMNativeAd(context,request);
    }

    @Override
    public void loadBanner() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        adViewWidth = dm.widthPixels;
        // Height is one fifth of the width minus one pixel, e.g. a 1080 px wide screen gives
        // (int)(1080/5f)-1 = 215.
        adViewHeight = (int)(adViewWidth/5f)-1;
        mWMNativeAd.loadAd(new WMNativeAd.NativeAdLoadListener() {
            @Override
            public void onError(final WindMillError error, String placementId) {
                // A failed load clears readiness, so showBanner returns early until a later load
                // succeeds.
                nativeIsReady = false;
                Log.e(TAG,"native: " + error.getErrorCode()+" msg: "+error.getMessage());
                if (mListener != null) {
                    mListener.onBannerLoadFailed();
                }
            }

            @Override
            public void onFeedAdLoad(String placementId) {
                nativeIsReady = true;
                Log.i(TAG,"native: " + "load success");
                if (mListener != null) {
                    mListener.onBannerLoadSuccess();
                }
            }

        });
    }


    /**
     * Set by the load callbacks and cleared by showBanner, so each successful load allows at most
     * one show.
     */
    boolean nativeIsReady;

    @Override
    public boolean isReady() {
        return nativeIsReady;
    }

    @Override
    public void showBanner(final ViewGroup viewGroup, final int bannerLocation) {
        super.showBanner(viewGroup,  bannerLocation);
        // Kept so the dislike callback can later remove the banner from this group.
        mViewGroup = viewGroup;

        if (!isReady()) {
            return;
        }

        // Cleared before posting, so a second showBanner without a new successful load returns at
        // the check above.
        nativeIsReady = false;


        // All view work is posted to the main looper, so showBanner may be called from any
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The previous banner is detached before its ad data is destroyed, so a repeat
                // show never leaves two banners in the parent.
                if (mBannerView != null && mBannerView.getParent() != null) {
                    mBannerView.setVisibility(View.INVISIBLE);
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }

                if (adData != null) {
                    adData.destroy();
                    adData = null;
                }

                // Stays null when the host is neither a RelativeLayout nor a FrameLayout; the view
                // is then added with the group's default params and not the computed size.
                ViewGroup.MarginLayoutParams layoutParams = null;

                nativeBgView = new GalnovioBannerNativeRender(context);
                List<WMNativeAdData> nativeAdDataList = mWMNativeAd.getNativeADDataList();
                // With a null or empty list nothing is added, although readiness has already been
                // cleared above.
                if (nativeAdDataList != null && nativeAdDataList.size() > 0) {

                    // Only the first ad in the list is shown.
                    WMNativeAdData ad = nativeAdDataList.get(0);
                    bindListener(ad);
                    adData = ad;
                    // A bannerLocation of 0 pins the banner to the top; any other value, e.g. 1,
                    // pins it to the bottom.
                    if(viewGroup instanceof  RelativeLayout) {
                        layoutParams = new RelativeLayout.LayoutParams(adViewWidth,   adViewHeight);
                        ((RelativeLayout.LayoutParams) layoutParams)
                                .addRule(bannerLocation == 0 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);

                    }else if (viewGroup instanceof  FrameLayout){
                        layoutParams = new FrameLayout.LayoutParams(adViewWidth,   adViewHeight);
                        ((FrameLayout.LayoutParams) layoutParams).gravity = bannerLocation == 0 ?  Gravity.TOP : Gravity.BOTTOM;

                    }

                    // Each color is null unless its config value has a trimmed length of 6 or 8.
                    nativeBgView.backgroundColor = backgroundColor();
                    nativeBgView.btnBackgroundColor = btnBackgroundColor();
                    nativeBgView.titleColor = titleColor();
                    nativeBgView.descColor = descColor();
                    // The render view's close control hides the banner through the normal hide
                    // path, including the listener callback.
                    nativeBgView.setListener(new GalnovioBannerNativeRender.GalnovioNativeBannerListener() {
                        @Override
                        public void onCloseNative() {
                            hiddenBanner();
                        }
                    });

                    nativeBgView.viewWidth = adViewWidth;
                    nativeBgView.hideDownloadBtn = false;

                    // Express ads are rendered by the SDK, and the render view prepared above is
                    // not added for them; self-rendered ads get a container that connectAdToView
                    // fills with nativeBgView.
                    if (ad.isExpressAd()){
                        ad.render();
                        View expressAdView = ad.getExpressAdView();
                        // Without a host group, the express view is rendered but not attached, and
                        // mBannerView keeps its previous value.
                        if (viewGroup != null){
                            if(layoutParams != null){
                                viewGroup.addView(expressAdView,layoutParams);
                            }else{
                                viewGroup.addView(expressAdView);
                            }
                            mBannerView = expressAdView;
                        }
                    }else {
                        WMNativeAdContainer wmNativeAdContainer = new WMNativeAdContainer(context);

                        // The context is cast to Activity here, so self-rendered ads need the
                        // adapter to be built with an Activity context.
                        ad.connectAdToView((Activity) context, wmNativeAdContainer, nativeBgView);
                        if(layoutParams != null){
                            viewGroup.addView(wmNativeAdContainer,layoutParams);
                        }else{
                            viewGroup.addView(wmNativeAdContainer);
                        }
                        mBannerView = wmNativeAdContainer;
                    }
                }
            }
        });

    }

    @Override
    public void hiddenBanner() {
        // The listener hears onBannerHidden at once, even when no banner is attached and nothing
        // is removed.
        if(mListener  != null){
            mListener.onBannerHidden();
        }
        // Posts nothing when the banner was never attached; otherwise removal and destroy run
        // on the main thread.
        if (mBannerView != null && mBannerView.getParent() != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBannerView.setVisibility(View.INVISIBLE);
                    // A second hide posted before this one ran finds the banner already removed.
                    if (mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    }
                    if (adData != null) {
                        adData.destroy();
                        adData = null;
                    }
                }
            });

        }
    }

    @Override
    public void setBannerListener(GalnovioBannerListener listener) {
        mListener = listener;
    }
    /**
     * Accepts only a value whose trimmed length is 6 or 8, e.g. "FF8800"; a missing key or any
     * other length gives null. The value is returned trimmed.
     */
    public String backgroundColor() {
        // Value comes from the basic config in the app's assets; the length check only accepts 6
        // or 8 characters and does not check that they are hex digits.
        String value = PropertiesUtils.getBasicConfigValueFromAssets("native_background_color");
        if (value != null && (value.trim().length() == 8 || value.trim().length() == 6)) {
            return value.trim();
        }
        return null;
    }

    /**
     * Same 6-or-8 length rule as backgroundColor, applied to the button background key.
     */
    public String btnBackgroundColor() {
        String value = PropertiesUtils.getBasicConfigValueFromAssets("native_btn_background_color");
        if (value != null && (value.trim().length() == 8 || value.trim().length() == 6)) {
            return value.trim();
        }
        return null;
    }

    /**
     * Same rule for the title text color key.
     */
    public String titleColor() {
        String value = PropertiesUtils.getBasicConfigValueFromAssets("native_title_color");
        if (value != null && (value.trim().length() == 8 || value.trim().length() == 6)) {
            return value.trim();
        }
        return null;
    }

    /**
     * Same rule for the description text color key.
     */
    public String descColor() {
        String value = PropertiesUtils.getBasicConfigValueFromAssets("native_desc_color");
        if (value != null && (value.trim().length() == 8 || value.trim().length() == 6)) {
            return value.trim();
        }
        return null;
    }

    /**
     * Attaches the callbacks to an ad before it is attached to a view. Only exposure, click and ad
     * error reach the listener; render success, video, download and the dislike show and cancel
     * events are only logged.
     */
    private void bindListener(WMNativeAdData adData){
        adData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {
                Log.d("lance","----------onADExposed----------");
                if(mListener != null){
                    // Exposure passes the ad info, converted into a map together with this
                    // adapter's placement id.
                    mListener.onBannerShown(AdapterSigmob.convertAtInfoToMap(adInfo,mPlacementId));
                }
            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                Log.d("lance","----------onADClicked----------");
                if(mListener != null){
                    mListener.onBannerClicked();
                }
            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view,float width,float height) {
                // Render success is only logged; showBanner already added the express view right
                // after render().
                Log.d("lance","----------onADRenderSuccess----------:" + width +":" +height);
            }

            @Override
            public void onADError(AdInfo adInfo, WindMillError error) {
                Log.d("lance","----------onADError----------:" + error.toString());
                if(mListener != null){
                    // An error after a successful load is reported as a show failure, not a load
                    // failure.
                    mListener.onBannerShownFailed();
                }
            }

        });

        // pattern type 4: video ad
        if(adData.getAdPatternType() == 4){
            // The media listener is attached only for video ads; its callbacks only log.
            adData.setMediaListener(new WMNativeAdData.NativeADMediaListener() {
                @Override
                public void onVideoLoad() {
                    Log.d("lance","----------onVideoLoad----------");
                }

                @Override
                public void onVideoError(WindMillError error) {
                    Log.d("lance","----------onVideoError----------:" + error.toString());
                }

                @Override
                public void onVideoStart() {
                    Log.d("lance","----------onVideoStart----------");
                }

                @Override
                public void onVideoPause() {
                    Log.d("lance","----------onVideoPause----------");
                }

                @Override
                public void onVideoResume() {
                    Log.d("lance","----------onVideoResume----------");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d("lance","----------onVideoCompleted----------");
                }
            });
        }

        // interaction type 1: app download
        if(adData.getInteractionType() == 1){
            // The download listener is attached only for download ads; its callbacks only log
            // progress and state.
            adData.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                @Override
                public void onIdle() {
                    Log.d("lance","----------onIdle----------");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("lance","----------onDownloadActive----------");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("lance","----------onDownloadPaused----------");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("lance","----------onDownloadFailed----------");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("lance","----------onDownloadFinished----------");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d("lance","----------onInstalled----------");
                }
            });
        }
        // Also needs an Activity context. Choosing a dislike reason removes the banner from the
        // host view group.
        adData.setDislikeInteractionCallback((Activity) context, new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.d("lance","----------onShow----------");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d("lance","----------onSelected----------:" + position+":" + value +":" + enforce);
                if(mViewGroup != null){
                    // Removes the view directly, without destroying adData or calling
                    // onBannerHidden. A later hiddenBanner finds no parent and posts nothing, so
                    // the ad data is destroyed only by the next showBanner.
                    mViewGroup.removeView(mBannerView);
                }
            }

            @Override
            public void onCancel() {
                Log.d("lance","----------onCancel----------");
            }

        });
    }
}
