// Stand-in for AnyThink's base of custom rewarded-video adapters: hands what the adapter reports to
// the listeners the host part sets.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    public abstract void show(Activity activity);

    /**
     * What AnyThink does on a show: keep the host's listener, then ask the adapter to show.
     */
    public void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }
}
