/*
 * Forwards TapTap reward video interaction events one to one onto the matching call methods of a
 * TpRewardVideoAdapter.
 */
package com.velrilio.taptap;

import com.tapsdk.tapad.TapRewardVideoAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;

public final class RewardInteractionListener implements TapRewardVideoAd.RewardAdInteractionListener {
    public final TpRewardVideoAdapter adapter;

    public RewardInteractionListener(TpRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShow() {
        adapter.callVideoAdShow();
    }

    @Override
    public final void onAdClick() {
        adapter.callVideoAdClick();
    }

    @Override
    public final void onAdClose() {
        adapter.callVideoAdClosed();
    }

    @Override
    public final void onVideoComplete() {
        adapter.callVideoAdPlayComplete();
    }

    @Override
    public final void onVideoError() {
        // The TapTap callback carries no error details, so a fixed message is sent with WindMill's
        // adapter play error code.
        adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tap onVideoError"));
    }

    @Override
    public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        // Only the verify flag is forwarded; the amount, name, code and message are dropped.
        adapter.callVideoAdReward(rewardVerify);
    }

    @Override
    public final void onSkippedVideo() {
        adapter.callVideoAdSkipped();
    }
}
