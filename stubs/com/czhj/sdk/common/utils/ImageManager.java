// Stand-in for the Sigmob common image loader (com.czhj.sdk.common.utils): fetches nothing; the target
// shows the placeholder resource, or a solid colour when none is given.
package com.czhj.sdk.common.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class ImageManager {
    private int placeholder;

    public static ImageManager with(Context context) {
        return new ImageManager();
    }

    public ImageManager load(String url) {
        return this;
    }

    public ImageManager placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public ImageManager error(int resId) {
        return this;
    }

    public void into(ImageView imageView) {
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        } else {
            imageView.setImageDrawable(new ColorDrawable(0xFF2E4A62));
        }
    }
}
