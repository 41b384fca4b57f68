package com.velrilio.taptap;

import com.tapsdk.tapad.TapAppDownloadListener;
import com.velrilio.sdk.natives.WMNativeAdData;

/**
 * Relays Tap download events for one feed ad to a WindMill listener. It passes appName in both name
 * arguments and 100 as the total.
 */
public final class AppDownloadBridge implements TapAppDownloadListener {
    public final TapNativeAd holder;
    public final WMNativeAdData.AppDownloadListener listener;
    public final String appName;

    public AppDownloadBridge(TapNativeAd holder, WMNativeAdData.AppDownloadListener listener, String appName) {
        this.holder = holder;
        this.listener = listener;
        this.appName = appName;
    }

    // Events are forwarded only while this bridge is still the one registered for the feed ad
    public final boolean isCurrent() {
        // This is an identity check, so registering a new bridge for the same feed ad, or changing
        // holder.feedAd, silences this one.
        return holder.downloadListeners.get(holder.feedAd) == this;
    }

    @Override
    public final void onDownloadComplete() {
        if (!isCurrent()) {
            return;
        }
        if (listener != null) {
            listener.onDownloadFinished(100, this.appName, this.appName);
        }
    }

    @Override
    public final void onDownloadError() {
        if (!isCurrent()) {
            return;
        }
        if (listener != null) {
            listener.onDownloadFailed(100, 50, this.appName, this.appName);
        }
    }

    @Override
    public final void onDownloadStart() {
        if (!isCurrent()) {
            return;
        }
        if (listener != null) {
            // A start is reported as activity with progress 0 of the fixed total 100.
            listener.onDownloadActive(100, 0, this.appName, this.appName);
        }
    }

    @Override
    public final void onIdle() {
        if (!isCurrent()) {
            return;
        }
        if (listener != null) {
            listener.onIdle();
        }
    }

    @Override
    public final void onInstalled() {
        if (!isCurrent()) {
            return;
        }
        if (listener != null) {
            listener.onInstalled(this.appName, this.appName);
        }
    }

    @Override
    public final void onUpdateDownloadProgress(int progress) {
        if (!isCurrent()) {
            return;
        }
        if (listener != null) {
            // Tap supplies only the progress value, so 40 is reported as onDownloadActive(100, 40,
            // appName, appName).
            listener.onDownloadActive(100, progress, this.appName, this.appName);
        }
    }
}
