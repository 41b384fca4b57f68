// Stand-in for the TapAd SDK's app download listener (com.tapsdk.tapad).
package com.tapsdk.tapad;

public interface TapAppDownloadListener {
    void onDownloadComplete();

    void onDownloadError();

    void onDownloadStart();

    void onIdle();

    void onInstalled();

    void onUpdateDownloadProgress(int progress);
}
