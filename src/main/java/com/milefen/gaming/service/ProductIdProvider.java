package com.milefen.gaming.service;

import android.content.Context;

import com.milefen.gaming.utils.AppInfoUtils;

/**
 * The product id ("pid") of the game: its package name.
 */
public class ProductIdProvider {
    private static ProductIdProvider instance = new ProductIdProvider();

    public static ProductIdProvider getInstance() {
        return instance;
    }

    public String getProductId(Context context) {
        return AppInfoUtils.getPackageName(context);
    }
}
