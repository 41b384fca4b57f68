package com.galnovio.topono;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;

/**
 * Banner version of GalnovioNativeView: inflates topon_native_banner, which holds the AnyThink
 * container native_ad_view and inside it the self-render view inner_bg.
 */
public class GalnovioNativeBannerRender extends GalnovioNativeView {
    public int viewHeight;

    public interface GalnovioNativeBannerRenderListener extends GalnovioNativeRender.GalnovioNativeRenderListener {
    }

    public GalnovioNativeBannerRender(Context context) {
        super(context, R.layout.topon_native_banner);
    }

    /**
     * Fills contentView from the material; the main image gets the banner's height at 16:9.
     */
    public void renderAdView(Context context, ATNativeMaterial material, View contentView, ATNativePrepareInfo prepareInfo) {
        viewWidth = viewHeight * 16 / 9 + 30;
        bindSelfRenderView(context, material, contentView, prepareInfo);
    }
}
