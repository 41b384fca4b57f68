/*
 * Bridges a WindMill splash ad to the Galnovio splash adapter API. The constructor builds the
 * request for the placement and starts loading at once, so an ad may already be loading before any
 * method is called. show draws the loaded ad into the container given at construction. getAdInfo
 * reports the highest eCPM among the cached ads. WindMill's callbacks are forwarded to the
 * Galnovio listener as loaded, shown, clicked, dismissed, or no-ad events.
 */
package com.galnovio.sigmobadapter;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAd;
import com.velrilio.sdk.splash.WMSplashAdListener;
import com.velrilio.sdk.splash.WMSplashAdRequest;
import com.milefen.adsdk.GalnovioAdError;
import com.milefen.adsdk.GalnovioSplashAdListener;
import com.milefen.adsdk.adapter.GalnovioSplashAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts a WindMill splash ad to the Galnovio splash adapter API. This object is also the ad's own
 * listener, so each WindMill callback below is forwarded to mListener.
 */
public class SplashSigmobSDK extends GalnovioSplashAdapter implements WMSplashAdListener{
    private static final String TAG = "GalnovioSDK";
    private Activity mActivity;
    private ViewGroup mViewGroup;
    GalnovioSplashAdListener mListener;

    private String mPlacement;
    private WMSplashAd splashAd;
    public SplashSigmobSDK(Activity mActivity, ViewGroup mViewGroup, String mPlacement, GalnovioSplashAdListener mListener){
        super(mActivity,mViewGroup,mPlacement,mListener);
        this.mViewGroup = mViewGroup;
        this.mActivity = mActivity;
        this.mListener = mListener;
        this.mPlacement = mPlacement;
        //传入windmill中adconfig配置的placement信息
        WMSplashAdRequest wmSplashAdRequest = new WMSplashAdRequest(mPlacement,"",null);
        // This object is passed as the listener, so the fields above are assigned first, before
        // any callback could reach them.
        splashAd = new WMSplashAd(mActivity,wmSplashAdRequest,this);
        // Loading starts here, so a first ad needs no loadSplash call; each loadSplash call starts
        // another load.
        splashAd.loadAdOnly();
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    public void show() {
        super.show();
        splashAd.showAd(mViewGroup);
    }

    @Override
    public boolean isReady() {
        return splashAd.isReady();
    }

    @Override
    public void loadSplash() {
        super.loadSplash();
        splashAd.loadAdOnly();
    }

    @Override
    public Map getAdInfo() {
        // Picks the cache entry with the largest eCPM; ties keep the earlier entry because the
        // comparison is strict. For example "1.5", "3.2" and "2.0" store 3.2 under "ecpm". An
        // empty list yields an empty map. A non-numeric eCPM or a null list throws inside the try,
        // so the error is logged and the map is returned without "ecpm".
        List<AdInfo> infos = splashAd.checkValidAdCaches();
        Map map = new HashMap();
        try {
            AdInfo maxPriceInfo = null;
            for (AdInfo info : infos){
                if(maxPriceInfo == null){
                    maxPriceInfo = info;
                    continue;
                }
                if(Double.parseDouble(maxPriceInfo.geteCPM()) < Double.parseDouble(info.geteCPM()))
                {
                    maxPriceInfo = info;
                }
            }
            if(maxPriceInfo != null)
                map.put("ecpm",Double.parseDouble(maxPriceInfo.geteCPM()));
        }catch (Exception e){
            Log.e(TAG, "getAdInfo: ",e );
        }
        return map;
    }

    /**
     * 请求广告回调
     */
    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        // The AdInfo is converted by AdapterSigmob together with the placement id before it
        // reaches the listener.
        mListener.onAdShow(AdapterSigmob.convertAtInfoToMap(adInfo,mPlacementId));
    }

    @Override
    public void onSplashAdSuccessLoad(String placementId) {
        mListener.onAdLoaded();
    }

    @Override
    public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
        // The numeric error code is turned into a string by concatenation to fit GalnovioAdError.
        GalnovioAdError error = new GalnovioAdError(windMillError.getErrorCode()+"",windMillError.getMessage());
        mListener.onNoAdError(error);
    }

    @Override
    public void onSplashAdClicked(AdInfo adInfo) {
        mListener.onAdClick();
    }

    @Override
    public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
        // Any close is reported as a dismiss; the AdInfo and eye-ad arguments are ignored.
        mListener.onAdDismiss();
    }
}
