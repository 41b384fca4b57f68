// Stand-in for the TapAd SDK's splash ad (com.tapsdk.tapad): its view is the placeholder (space id, a "跳过"
// control that reports a skip); if not skipped, the time-over is reported 5 s after the view is made.
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velrilio.sdk.widget.StubAdView;

public class TapSplashAd extends StubTapAd {

    public interface AdInteractionListener {
        void onAdSkip();

        void onAdTimeOver();
    }

    private AdInteractionListener listener;
    private boolean finished;

    TapSplashAd(AdRequest request) {
        super(request);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView(Activity activity) {
        final StubAdView view = new StubAdView(activity, String.valueOf(request.spaceId), "跳过");
        view.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished && listener != null) {
                    listener.onAdSkip();
                }
                finished = true;
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished && !disposed && listener != null) {
                    listener.onAdTimeOver();
                }
                finished = true;
            }
        }, 5000);
        return view;
    }
}
