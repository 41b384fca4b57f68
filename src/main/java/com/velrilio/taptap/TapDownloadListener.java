/*
 * Forwards TapTap download events for one TapCustomNativeAd to the platform's AppDownloadListener,
 * tagging each event with the app name captured at registration. Every callback first checks
 * isCurrent, so once setDownloadListener registers a newer listener for the same feed ad, events
 * reaching this one are dropped. A null platform listener makes every event a no-op.
 */
package com.velrilio.taptap;

import com.tapsdk.tapad.TapAppDownloadListener;
import com.velrilio.sdk.natives.WMNativeAdData;

public final class TapDownloadListener implements TapAppDownloadListener {
  public final void onInstalled() {
    if (isCurrent()) {
      if (this.listener != null) {
        this.listener.onInstalled(this.appName, this.appName);
      }
      return;
    }
  }

  public final void onUpdateDownloadProgress(int progress) {
    if (isCurrent()) {
      if (this.listener != null) {
        // Passes a fixed 100 followed by the SDK's progress value. onDownloadStart sends the same
        // shape with 0.
        this.listener.onDownloadActive(100L, progress, this.appName, this.appName);
      }
      return;
    }
  }

  // Events are only forwarded while this listener is the one registered for the ad.
  public final boolean isCurrent() {
    // The map is keyed by the feed ad, so each setDownloadListener call overwrites the entry. The
    // identity check then fails for every earlier listener.
    return this.owner.downloadListeners.get(this.owner.feedAd) == this;
  }

  public final void onDownloadStart() {
    if (isCurrent()) {
      if (this.listener != null) {
        this.listener.onDownloadActive(100L, 0L, this.appName, this.appName);
      }
      return;
    }
  }

  public final void onDownloadComplete() {
    if (isCurrent()) {
      if (this.listener != null) {
        this.listener.onDownloadFinished(100L, this.appName, this.appName);
      }
      return;
    }
  }

  public final void onDownloadError() {
    if (isCurrent()) {
      if (this.listener != null) {
        // Errors carry the same fixed 100 with 50 as the second value, whatever the real progress
        // was.
        this.listener.onDownloadFailed(100L, 50L, this.appName, this.appName);
      }
      return;
    }
  }

  public final void onIdle() {
    if (isCurrent()) {
      if (this.listener != null) {
        this.listener.onIdle();
      }
      return;
    }
  }

  public final TapCustomNativeAd owner;
  public final WMNativeAdData.AppDownloadListener listener;
  public final String appName;

  public TapDownloadListener(TapCustomNativeAd nativeAd, WMNativeAdData.AppDownloadListener downloadListener, String name) {
    this.owner = nativeAd;
    this.listener = downloadListener;
    this.appName = name;
  }
}
