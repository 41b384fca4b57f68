/*
 * A single start call runs one download: it picks the target file, streams the HTTP body into it
 * while posting progress, and posts exactly one of complete or failed after startDownload.
 */
package com.milefen.gaming.toolbox.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into the app's download folder (external files, Download/fileName) on a worker
 * thread; the listener hears start, progress in percent and the end on the main thread.
 */
public class DownloadUtils {
    private static Logger logger = new Logger("GalnovioSDK");
    private final Context context;
    private final String url;
    private final UpdateManager.DownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    public String fileName;

    public DownloadUtils(Activity activity, String fileName, String url, UpdateManager.DownloadListener listener) {
        // Falls back to the application context when no activity is given.
        this.context = activity != null ? activity : GalnovioConfig.appContext();
        this.fileName = fileName;
        this.url = url;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(listener::startDownload);
                File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
                // Uses internal files storage when external storage is unavailable and
                // getExternalFilesDir returns null.
                File file = new File(dir != null ? dir : context.getFilesDir(), fileName);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status but 200 is turned into an exception so it takes the same failure
                    // path.
                    if (conn.getResponseCode() != 200) {
                        throw new java.io.IOException("status " + conn.getResponseCode());
                    }
                    // -1 when the server sends no length, which keeps every progress report at 0.
                    long total = conn.getContentLengthLong();
                    long done = 0;
                    int last = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: 4096 of 8192 bytes gives 50; long math keeps done*100 from
                            // overflowing on large files.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on change caps progress posts at about 101 per
                            // download.
                            if (percent != last) {
                                last = percent;
                                main.post(() -> listener.downloadProcess(percent));
                            }
                        }
                    }
                    main.post(listener::downloadComplete);
                } catch (Exception e) {
                    logger.errorLog("download failed: " + url, e);
                    // Removes the partial file so a failed download leaves nothing behind.
                    file.delete();
                    main.post(listener::downloadFailed);
                }
            }
        }).start();
    }
}
