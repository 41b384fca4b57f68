package com.milefen.huaweiadapter;

import com.milefen.adsdk.adapter.GalnovioInterstitialAdAdapter;

/**
 * Adds nothing to GalnovioInterstitialAdAdapter, so all interstitial behavior is inherited unchanged.
 */
public class InterstitialHuaweiSDK extends GalnovioInterstitialAdAdapter{

}
