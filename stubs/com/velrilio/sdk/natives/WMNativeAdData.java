// Stand-in for the mediation SDK's native ad data (com.velrilio.sdk.natives): the members an ad's data
// offers to renderers and hosts, with the listener types they use.
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

public abstract class WMNativeAdData {

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    public interface AppInfo {
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract String getCTAText();

    public abstract List<WMImage> getImageList();

    public abstract List<String> getImageUrlList();

    public abstract void setInteractionListener(NativeAdInteractionListener listener);

    public abstract void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View dislikeView);

    public abstract void render();

    public abstract void bindMediaView(Context context, ViewGroup mediaLayout);

    public abstract void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes);

    public abstract void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render);

    public abstract int getAdPatternType();

    public abstract void setDownloadListener(AppDownloadListener listener);

    public abstract AppInfo getAppInfo();

    public abstract void destroy();

    public abstract int getInteractionType();

    public abstract void setMediaListener(NativeADMediaListener listener);

    public abstract View getExpressAdView();

    public abstract boolean isExpressAd();

    public abstract boolean isNativeDrawAd();

    public abstract void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);

    public abstract Bitmap getAdLogo();

    public abstract Object getOriginNativeAdData();

    public abstract int getNetworkId();

    public void pauseVideo() {
    }

    public void startVideo() {
    }
}
