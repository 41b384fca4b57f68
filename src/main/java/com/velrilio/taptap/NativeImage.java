/*
 * Exposes a Tap ad image's URL, width and height through the WindMill image type by reading the
 * wrapped ImageInfo fields on each call. Every image reports itself as valid.
 */
package com.velrilio.taptap;

import com.tapsdk.tapad.model.entities.ImageInfo;
import com.velrilio.sdk.natives.WMImage;

public final class NativeImage extends WMImage {
    public final ImageInfo imageInfo;

    public NativeImage(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public final int getHeight() {
        return imageInfo.height;
    }

    @Override
    public final String getImageUrl() {
        return imageInfo.imageUrl;
    }

    @Override
    public final int getWidth() {
        return imageInfo.width;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
