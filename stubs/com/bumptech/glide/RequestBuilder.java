// Stand-in for Glide's com.bumptech.glide.RequestBuilder: into() loads the image for real. It
// downloads the URL on a background thread, decodes it with BitmapFactory and sets the bitmap on the
// ImageView on the main thread. A failed download or decode leaves the view as it is and is logged.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RequestBuilder {
    private final String url;

    RequestBuilder(Context context, String url) {
        this.url = url;
    }

    public void into(final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap == null) {
                        Log.w("GalnovioSDK", "Glide: cannot decode " + url);
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("GalnovioSDK", "Glide: cannot load " + url, e);
                }
            }
        }, "glide-load").start();
    }
}
