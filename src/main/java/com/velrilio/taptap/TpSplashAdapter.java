/*
 * Loads Tap splash ads sized to the screen or to caller-given dimensions and shows them in a host
 * container for the WindMill mediation layer. loadAd hands the request to a SplashLoadListener.
 * showAd requires both the ready flag and a splashAd; it adds the Tap splash view to the container
 * and reports the show at once. A SplashInteractionListener then reports skip and close, and
 * bidding outcomes are relayed to the loaded ad.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TpSplashAdapter extends WMCustomSplashAdapter {
    public TapAdNative adNative;
    public TapSplashAd splashAd;
    public boolean ready = false;

    /**
     * Returns the full display size in pixels. If the reflective call fails, the metrics stay as
     * newly constructed.
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            // Older platforms only expose getRealMetrics through reflection
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metrics);
            } catch (Exception e) {
                SigmobLog.e(e.getMessage());
            }
        }
        return metrics;
    }

    @Override
    public void destroyAd() {
        if (splashAd != null) {
            splashAd.dispose();
            splashAd = null;
            ready = false;
        }
    }

    @Override
    public boolean isReady() {
        return ready && splashAd != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> extra, Map<String, Object> options) {
        try {
            ready = false;
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            String slotId = (String) options.get("placementId");
            // The screen size is the default request size, such as 1080 by 2400, unless the extras
            // give non-zero values.
            int width = getRealMetrics(activity).widthPixels;
            int height = getRealMetrics(activity).heightPixels;
            // A null extra map or a non-Integer size throws here and is only logged. Any size not
            // yet overridden keeps its screen value.
            try {
                Object widthValue = extra.get("ad_key_width");
                if (widthValue != null) {
                    // Zero means no override. Width 0 with height 600 keeps the screen width and
                    // asks for 600 pixels of height.
                    if (((Integer) widthValue) != 0) {
                        width = Integer.parseInt(String.valueOf(widthValue));
                    }
                }
                Object heightValue = extra.get("ad_key_height");
                if (heightValue != null) {
                    if (((Integer) heightValue) != 0) {
                        height = Integer.parseInt(String.valueOf(heightValue));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + slotId + ":" + width + ":" + height);
            // The size goes to Tap as the accepted express view size. A missing or non-numeric
            // placement id throws here and becomes a load failure.
            AdRequest.Builder builder = new AdRequest.Builder().withSpaceId(Integer.parseInt(slotId)).withExpressViewAcceptedSize(width, height);
            if (adNative == null) {
                adNative = TapAdManager.get().createAdNative(activity);
            }
            adNative.loadSplashAd(builder.build(), new SplashLoadListener(this));

        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }

    }

    @Override
    public void notifyBiddingResult(boolean isWin, String ecpm, Map<String, Object> extra) {
        try {
            if (splashAd != null) {
                HashMap<String, Object> wmExtra = new HashMap<>();
                // A win sends the WindMill price as the expected cost. A loss sends it as the
                // winning price, with fixed reason and network codes.
                if (isWin) {
                    wmExtra.put("expect_cost_price", ecpm);
                    splashAd.sendWinNotification(wmExtra);
                } else {
                    wmExtra.put("win_price", ecpm);
                    wmExtra.put("lose_reason", 1);
                    wmExtra.put("adn_id", 2);
                    splashAd.sendLossNotification(wmExtra);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> extra) {
        try {
            if (splashAd != null && ready) {
                splashAd.setSplashInteractionListener(new SplashInteractionListener(this));
                View view = splashAd.getSplashView(activity);
                // The container is emptied first so the splash view fills it alone.
                container.removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(view);
                // The show is reported as soon as the view is attached, not from a Tap callback.
                callSplashAdShow();
            } else {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mSplashAD is null"));
            }
            // Cleared after every attempt, including a failed one, so a second show needs a new
            // load.
            ready = false;
        } catch (Exception e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
