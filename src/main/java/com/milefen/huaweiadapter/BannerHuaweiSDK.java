package com.milefen.huaweiadapter;

import com.milefen.adsdk.adapter.GalnovioBannerAdapter;

/**
 * Adds nothing to GalnovioBannerAdapter, so all banner behavior is inherited unchanged.
 */
public class BannerHuaweiSDK extends GalnovioBannerAdapter {

}
