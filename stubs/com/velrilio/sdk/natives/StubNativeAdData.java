// Stand-in helper for the mediation SDK's own native ads (com.velrilio.sdk.natives): the data WMNativeAd
// loads. Renders through the host's WMNativeAdRender; the bound views report clicks, the dislike view
// reports a close, and the exposure is posted to the main looper.
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class StubNativeAdData extends WMNativeAdData {
    private final String placementId;
    private NativeAdInteractionListener listener;
    private DislikeInteractionCallback dislikeCallback;

    public StubNativeAdData(String placementId) {
        this.placementId = placementId;
    }

    AdInfo adInfo() {
        return new AdInfo(placementId, WindMillAd.sharedAds().getEcpm(), 0);
    }

    @Override
    public String getTitle() {
        return placementId;
    }

    @Override
    public String getDesc() {
        return "stand-in native ad";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getCTAText() {
        return "查看详情";
    }

    @Override
    public List<WMImage> getImageList() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getImageUrlList() {
        return new ArrayList<>();
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked(adInfo());
                }
            }
        };
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (creativeViews != null) {
            all.addAll(creativeViews);
        }
        for (View v : all) {
            v.setOnClickListener(click);
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "关闭", true);
                    }
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed(adInfo());
                }
            }
        });
    }

    @Override
    public void render() {
    }

    @Override
    public void bindMediaView(Context context, ViewGroup mediaLayout) {
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView imageView : imageViews) {
            imageView.setImageDrawable(new ColorDrawable(0xFF2E4A62));
        }
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        View view = render.createView(activity, getAdPatternType());
        render.renderAdView(view, this);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public int getAdPatternType() {
        return 2;
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setMediaListener(NativeADMediaListener listener) {
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public boolean isExpressAd() {
        return false;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public Object getOriginNativeAdData() {
        return this;
    }

    @Override
    public int getNetworkId() {
        return 0;
    }
}
