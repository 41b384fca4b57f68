// Stand-in for the mediation SDK's splash view manager (com.velrilio.sdk.widget): renders a native ad's data
// as a placeholder view (its title, a "关闭" close control) into the container, and reports the ad's
// exposure/click, the close control and errors to the ViewInteractionListener.
package com.velrilio.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SplashViewManager {
    private final Activity activity;
    private final int width;
    private final int height;
    private final WMNativeAdData adData;
    private final ViewInteractionListener listener;

    public SplashViewManager(Activity activity, int width, int height, WMNativeAdData adData, Map<String, Object> extra,
                             ViewInteractionListener listener) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.adData = adData;
        this.listener = listener;
    }

    public void show(ViewGroup viewGroup) {
        adData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {
                listener.onAdShow();
            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                listener.onAdClick();
            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view, float w, float h) {
            }

            @Override
            public void onADError(AdInfo adInfo, WindMillError error) {
                listener.onAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        });
        final WMNativeAdContainer container = new WMNativeAdContainer(activity);
        adData.connectAdToView(activity, container, new WMNativeAdRender<WMNativeAdData>() {
            @Override
            public View createView(Context context, int adPatternType) {
                return new StubAdView(context, adData.getTitle(), "关闭");
            }

            @Override
            public void renderAdView(View view, WMNativeAdData ad) {
                StubAdView adView = (StubAdView) view;
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adView.label);
                ad.bindViewForInteraction(activity, adView, clickViews, Collections.<View>emptyList(), null);
                adView.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (container.getParent() instanceof ViewGroup) {
                            ((ViewGroup) container.getParent()).removeView(container);
                        }
                        listener.onAdClose();
                    }
                });
            }
        });
        viewGroup.addView(container, new ViewGroup.LayoutParams(width, height));
    }
}
