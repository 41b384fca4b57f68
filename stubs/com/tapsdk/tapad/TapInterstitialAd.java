// Stand-in for the TapAd SDK's interstitial ad (com.tapsdk.tapad): show puts the placeholder over the
// activity and reports the show; "关闭" reports close.
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import com.velrilio.sdk.widget.StubAdView;

public class TapInterstitialAd extends StubTapAd {

    public interface InterstitialAdInteractionListener {
        void onAdClose();

        void onAdError();

        void onAdShow();
    }

    private InterstitialAdInteractionListener listener;

    TapInterstitialAd(AdRequest request) {
        super(request);
    }

    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final StubAdView view = new StubAdView(activity, String.valueOf(request.spaceId), "关闭");
        view.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.remove();
                listener.onAdClose();
            }
        });
        view.showIn(activity);
        listener.onAdShow();
    }
}
