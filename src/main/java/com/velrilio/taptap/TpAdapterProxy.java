/*
 * Sets up the TapAdSdk from the mediation layer's settings map and later pushes changed
 * personalization consent to it. initializeADN reads the app id, key, name, media version and
 * channel, fills a TapAdConfig.Builder and calls TapAdSdk.init, reporting through callInitSuccess
 * or callInitFail. The builder is kept in a field, and notifyPrivacyStatusChange rebuilds the
 * consent JSON, sets it on that same builder and calls TapAdSdk.updateAdConfig. That update only
 * has an effect once initializeADN has stored the builder.
 */
package com.velrilio.taptap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdSdk;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TpAdapterProxy extends WMCustomAdapterProxy {

    /**
     * Null until initializeADN reaches its assignment. Reusing it lets a privacy change replace
     * only the data field and keep every other setting.
     */
    public TapAdConfig.Builder builder;
    /**
     * Taken from the global ad config only when that config and its controller are both non-null;
     * otherwise it keeps its previous value, which starts as null.
     */
    public WMCustomController customController;

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 37000;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "3.16.3.25h1";
    }


    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        try {
            // A missing or non-numeric appId makes Long.parseLong below throw, which reaches the
            // outer catch and reports an init failure.
            String appId = (String) map.get("appId");
            String appKey = (String) map.get("apiKey");

            String mediaVersion = (String) map.get("media_version");
            if (TextUtils.isEmpty(mediaVersion)) {
                mediaVersion = "1";
            }

            String appChannel = (String) map.get("app_channel");
            if (TextUtils.isEmpty(appChannel)) {
                appChannel = "ToBid";
            }
            SigmobLog.i(this.getClass().getSimpleName() + " initializeADN:" + appId + ":" + appKey);
            String appName = "unknown";
            try {
                Object o_appName = map.get("appName");
                // With no app name in the map, the app label from the package manager is used. If
                // that value is not a String, a cast throws and the inner catch leaves appName as
                // "unknown".
                if (o_appName == null || TextUtils.isEmpty((CharSequence) o_appName)) {
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                    o_appName = packageManager.getApplicationLabel(applicationInfo);
                }
                appName = (String) o_appName;
            } catch (Throwable ignored) {
            }

            WMAdConfig config = WindMillAd.sharedAds().getAdConfig();
            if (config != null && config.getCustomController() != null)
                customController = config.getCustomController();

            // Debug output of the network SDK follows the mediation layer's own log switch.
            TapAdConfig.Builder sdkbuilder = new TapAdConfig.Builder().
                    withMediaId(Long.parseLong(appId))
                    .withMediaName(appName)
                    .withMediaKey(appKey)
                    .withMediaVersion(mediaVersion)
                    .withGameChannel(appChannel)
                    .enableDebug(WMLogUtil.isEnableLog);

            // Consent goes out as a one-element JSON array such as
            // [{"name":"personal_ads_type","value":"1"}], with "0" when personalized ads are off.
            // If building the JSON fails, data keeps its initial value.
            String data = "";
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("name", "personal_ads_type");
                object.put("value", WindMillAd.sharedAds().isPersonalizedAdvertisingOn() ? "1" : "0");
                jsonArray.put(object);
                data = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdkbuilder.withData(data);
            // Stored before the controller is added and before init, so a later privacy update
            // reuses this builder even if init then throws.
            this.builder = sdkbuilder;
            sdkbuilder.withCustomController(new TapControllerAdapter(this));
            TapAdSdk.init(context, sdkbuilder.build());
            // Success is reported as soon as TapAdSdk.init returns without throwing.
            callInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            // Catching Throwable turns any error here, including a bad cast from the map, into a
            // failure callback instead of a crash.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
        SigmobLog.i(this.getClass().getSimpleName() + " notifyPrivacyStatusChange");
        try {
            // Before initialization there is no config to update, so the call only logs.
            if (builder != null) {
                String data = "";
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("name", "personal_ads_type");
                    object.put("value", WindMillAd.sharedAds().isPersonalizedAdvertisingOn() ? "1" : "0");
                    jsonArray.put(object);
                    data = jsonArray.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.withData(data);
                TapAdSdk.updateAdConfig(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
