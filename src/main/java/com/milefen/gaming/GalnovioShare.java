package com.milefen.gaming;

import android.content.Context;

import com.milefen.gaming.utils.Logger;

/**
 * WeChat sharing: keeps the app id; no share call exists, so a share result never waits.
 */
public class GalnovioShare {
    private static Logger logger = new Logger("GalnovioSDK");
    private static String wechatAppId;

    public static void init(Context context, String appId) {
        wechatAppId = appId;
        logger.infoLog("wechat share app id: " + appId);
    }

    /**
     * Called on a return to the foreground with the share response, if any.
     */
    public static void onResp(Object resp) {
        logger.debugLog("share response: " + resp + " (" + wechatAppId + ")");
    }
}
