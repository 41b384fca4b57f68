package com.galnovio.topono;

/**
 * Holds the close listener of the TopOn self-render views (GalnovioNativeView and its banner
 * version GalnovioNativeBannerRender).
 */
public class GalnovioNativeRender {
    public interface GalnovioNativeRenderListener {
        void onCloseNative();
    }
}
