/*
 * Loads TapTap feed ads on behalf of a WindMill custom native adapter. loadAd builds a TapTap
 * request from the placement id, the serialized extras and the adapter's user id. It hands the
 * result to a TapFeedAdLoader that receives this loader, so that loader can reach ads, listener
 * and adapter. The TapAdNative is created on the first load and reused afterwards.
 */
package com.velrilio.taptap;

import android.content.Context;

import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.ArrayList;
import java.util.Map;

public final class NativeAdLoader {
    public final ArrayList<com.velrilio.sdk.natives.WMNativeAdData> ads = new ArrayList<>();
    public TapAdNative adNative;
    public final NativeAdLoadCallback listener;
    public final WMCustomNativeAdapter adapter;

    public NativeAdLoader(WMCustomNativeAdapter adapter, NativeAdLoadCallback listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public final void loadAd(Context context, String placementId, Map extra) {
        try {
            // Results from an earlier load are dropped before the new request.
            this.ads.clear();
            SigmobLog.i(NativeAdLoader.class.getSimpleName() + " loadAd " + placementId);
            // json stays empty when extra is null or serialization fails; the failure is only
            // printed.
            String json = "";
            try {
                if (null != extra) {
                    json = JSONSerializer.Serialize(extra);
                    SigmobLog.i(NativeAdLoader.class.getSimpleName() + " json " + json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adNative == null) {
                adNative = TapAdManager.get().createAdNative(context);
            }
            // A placement id that is not an integer makes Integer.parseInt throw, and the outer
            // catch reports that as a load failure.
            AdRequest adRequest = new AdRequest.Builder()
                    .withSpaceId(Integer.parseInt(placementId))
                    .withExtra1(json)
                    .withUserId(adapter.getUserId())
                    .build();

            adNative.loadFeedAd(adRequest, new TapFeedAdLoader(this, placementId));
        } catch (Throwable th) {
            SigmobLog.i(NativeAdLoader.class.getSimpleName() + " catch throwable " + th);
            // Without a listener the failure is only logged.
            if (listener != null) {
                listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), th.getMessage()));
            }
        }
    }
}
