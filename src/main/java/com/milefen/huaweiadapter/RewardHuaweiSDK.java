/*
 * Subclass of GalnovioRewardAdAdapter that adds no members of its own.
 */
package com.milefen.huaweiadapter;

import com.milefen.adsdk.adapter.GalnovioRewardAdAdapter;

public class RewardHuaweiSDK extends GalnovioRewardAdAdapter {}
