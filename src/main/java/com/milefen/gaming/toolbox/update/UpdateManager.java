package com.milefen.gaming.toolbox.update;

/**
 * Holds the download listener of the update flow.
 */
public class UpdateManager {
    public interface DownloadListener {
        void startDownload();

        void downloadProcess(int progress);

        void downloadFailed();

        void downloadComplete();
    }
}
