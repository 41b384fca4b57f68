// Stand-in for the TapAd SDK's reward video ad (com.tapsdk.tapad): show puts the placeholder over the
// activity and reports the show; a click reports a click; "关闭" reports completion, the reward, then close.
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import com.velrilio.sdk.widget.StubAdView;

public class TapRewardVideoAd extends StubTapAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TapRewardVideoAd(AdRequest request) {
        super(request);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final StubAdView view = new StubAdView(activity, String.valueOf(request.spaceId), "关闭");
        view.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        view.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.remove();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward", 0, "");
                listener.onAdClose();
            }
        });
        view.showIn(activity);
        listener.onAdShow();
    }
}
