/*
 * Initializes the Huawei HMS ads SDK with a caller-supplied context through the static initSDK,
 * then logs that it ran.
 */
package com.milefen.huaweiadapter;

import android.content.Context;

import com.huawei.hms.ads.HwAds;
import com.milefen.gaming.utils.Logger;

public class AdapterHuawei {

    private static Logger slogger = new Logger("GalnovioSDK");

    public static void initSDK(Context context) {

        HwAds.init(context);
        slogger.infoLog("lmm: init huaweisdk");


    }
}
