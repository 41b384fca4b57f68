/*
 * Handles a click on a feed ad's dislike view. It first reports selection 0 with reason "tap" to
 * the holder's dislike callback, if one is set, and then disposes the feed ad.
 */
package com.velrilio.taptap;

import android.view.View;

public final class DislikeClickListener implements View.OnClickListener {
    public final TapNativeAd holder;

    public DislikeClickListener(TapNativeAd holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (holder.dislikeCallback != null) {
            holder.dislikeCallback.onSelected(0, "tap", true);
        }
        if (holder.feedAd != null) {
            holder.feedAd.dispose();
        }
    }
}
