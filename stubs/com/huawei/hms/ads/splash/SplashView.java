// Stand-in for the HMS splash ad view. A load with a non-empty ad id reports "loaded" (posted to the main
// looper) and shows a plain placeholder (solid colour, the ad id as its text, a close control); an
// empty id reports a load error. A click on the placeholder reports a click, its close control a dismiss.
// No network.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;

public class SplashView extends FrameLayout {
    private SplashAdDisplayListener displayListener;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setAudioFocusType(int type) {
    }

    public void load(final String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adId == null || adId.isEmpty()) {
                listener.onAdFailedToLoad(1);
                return;
            }
            listener.onAdLoaded();
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText(adId);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setGravity(Gravity.CENTER);
            ad.setOnClickListener(v -> {
                if (displayListener != null) {
                    displayListener.onAdClick();
                }
            });
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Button close = new Button(getContext());
            close.setText("跳过");
            close.setOnClickListener(v -> listener.onAdDismissed());
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            if (displayListener != null) {
                displayListener.onAdShowed();
            }
        });
    }

    public void destroyView() {
        displayListener = null;
        removeAllViews();
    }

    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }
}
