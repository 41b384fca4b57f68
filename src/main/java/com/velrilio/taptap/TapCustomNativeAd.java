/*
 * Adapts one TapTap feed ad, as wrapped by TapFeedAdLoader, to the platform's native-ad data
 * model. Getters read straight from the feed ad and fall back to empty strings or null when it is
 * absent. connectAdToView saves the activity and lets the renderer build and attach the view.
 * bindViewForInteraction prefers that saved activity, so calling connectAdToView first decides
 * which activity the SDK gets. Clicks and impressions go through TapFeedAdInteraction, dislike
 * taps through CloseClickListener and downloads through TapDownloadListener, and each of these
 * reads this object's public listener fields when an event arrives.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.czhj.sdk.common.utils.ImageManager;
import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class TapCustomNativeAd extends WMNativeAdData {
  public final TapAdNative adNative;
  public final TapFeedAd feedAd;
  public final WMCustomNativeAdapter customAdapter;
  /**
   * Weak reference to the activity given to connectAdToView, so holding this ad does not keep the
   * activity alive.
   */
  public WeakReference activityRef;
  /**
   * Maps the feed ad to its most recently registered TapDownloadListener. Weak keys let the entry
   * go once the feed ad is unreachable, and TapDownloadListener checks this map to drop stale
   * listeners.
   */
  public final WeakHashMap downloadListeners;
  /**
   * Read by TapFeedAdInteraction on each click or impression. While it is null, those events skip
   * it and still reach the adapter.
   */
  public WMNativeAdData.NativeAdInteractionListener interactionListener;
  /**
   * Read by CloseClickListener when the dislike view is tapped.
   */
  public WMNativeAdData.DislikeInteractionCallback dislikeCallback;

  public TapCustomNativeAd(TapAdNative adNative, TapFeedAd feedAd, WMCustomNativeAdapter adapter) {
    this.adNative = adNative;
    this.feedAd = feedAd;
    this.customAdapter = adapter;
    this.downloadListeners = new WeakHashMap();
  }

  @Override
  public String getTitle() {
    if (this.feedAd != null) {
      return this.feedAd.getTitle();
    }
    return "";
  }

  @Override
  public String getDesc() {
    if (this.feedAd != null) {
      return this.feedAd.getDescription();
    }
    return "";
  }

  /**
   * Returns null when there is no feed ad or its image list is null or empty. Otherwise each
   * non-null ImageInfo is wrapped, so a list holding only nulls yields an empty list, not null.
   */
  @Override
  public List getImageList() {
    if (this.feedAd != null) {
      List nativeImageList = this.feedAd.getImageInfoList();
      if (nativeImageList != null && nativeImageList.size() > 0) {
        List images = new ArrayList<>();
        for (int i = 0; i < nativeImageList.size(); ++i) {
          ImageInfo nativeImage = (ImageInfo) nativeImageList.get(i);
          if (nativeImage != null) {
            images.add(new NativeImage(nativeImage));
          }
        }
        return images;
      }
    }
    return null;
  }

  @Override
  public String getIconUrl() {
    if (this.feedAd != null) {
      return this.feedAd.getIconUrl();
    }
    return "";
  }

  @Override
  public String getCTAText() {
    // The same fixed label is returned for every ad, whatever the feed ad carries.
    return "查看详情";
  }

  @Override
  public int getNetworkId() {
    // The network id is the adapter's channel id, or 0 when no adapter was given.
    return this.customAdapter != null ? this.customAdapter.getChannelId() : 0;
  }

  @Override
  public int getInteractionType() {
    return 0;
  }

  @Override
  public void setMediaListener(NativeADMediaListener listener) {
  }

  @Override
  public AppInfo getAppInfo() {
    if (this.feedAd != null) {
      ComplianceInfo complianceInfo = this.feedAd.getComplianceInfo();
      if (complianceInfo != null) {
        // Fields the compliance info does not supply are filled with 0 and empty strings. With no
        // compliance info there is no app info at all.
        return new WMNativePrivacyInfo(complianceInfo.getAppName(), complianceInfo.getAppVersion(), 0L, "", complianceInfo.getDeveloperName(), complianceInfo.getPrivacyUrl(), "", complianceInfo.getPermissionUrl(), complianceInfo.getFunctionDescUrl());
      }
    }

    return null;
  }

  @Override
  public void pauseVideo() {
    if (this.adNative != null) {
      // Pausing acts on the TapAdNative as well as this ad's video. Ads from one TapFeedAdLoader
      // batch share that instance. startVideo resumes both in the same order.
      this.adNative.pause();
    }
    if (this.feedAd != null) {
      this.feedAd.stopVideoPlay();
    }
  }

  @Override
  public void startVideo() {
    if (this.adNative != null) {
      this.adNative.resume();
    }
    if (this.feedAd != null) {
      this.feedAd.startVideoPlay();
    }
  }

  @Override
  public void render() {
  }

  @Override
  public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
    // A null callback is ignored and any earlier callback is kept.
    if (callback != null) {
      this.dislikeCallback = callback;
    }
  }

  @Override
  public void bindViewForInteraction(Context context, View containerView, List clickViewList, List creativeViewList, View dislikeView) {
    if (this.feedAd != null) {
      // The activity still held by the weak reference wins. Otherwise the context is used only if
      // it is an Activity, and failing both the SDK receives null.
      Activity activity = null;
      if (activityRef != null && activityRef.get() != null) {
        activity = (Activity) activityRef.get();
      } else {
        if (context != null && context instanceof Activity) {
          activity = (Activity) context;
        }
      }

      // containerView must be a ViewGroup or the cast throws. The three nulls are handed to the
      // SDK as they are.
      this.feedAd.registerViewForInteraction(activity, (ViewGroup) containerView, clickViewList, creativeViewList, null, null, null, new TapFeedAdInteraction(this));
      if (dislikeView != null) {
        // A new CloseClickListener replaces any click listener already set on the dislike view.
        dislikeView.setOnClickListener(new CloseClickListener(this));
      }

    }
  }

  @Override
  public void bindMediaView(Context context, ViewGroup containerView) {
    if (this.feedAd != null && containerView != null) {
      View adView = this.feedAd.getAdView();
      if (adView != null) {
        // Keeps the ad view's own layout params if it has any; otherwise the view fills the width
        // and wraps the height.
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        if (layoutParams == null) {
          layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The container is cleared and filled only when the ad view has no parent. If the view is
        // already attached anywhere, including this container, nothing changes.
        if (adView.getParent() == null) {
          containerView.removeAllViews();
          containerView.addView(adView, layoutParams);
        }
      }
    }
  }

  @Override
  public void bindImageViews(Context context, List imageViews, int defaultImageRes) {
    if (this.feedAd != null && !imageViews.isEmpty()) {
      TapFeedAd tapFeedAd = this.feedAd;
      // Only image mode 1 loads anything, and only the first image goes into the first image view.
      // defaultImageRes serves as both the placeholder and the error image.
      if (tapFeedAd.getImageMode() == 1) {
      String url;
        if (tapFeedAd.getImageInfoList() != null
          && tapFeedAd.getImageInfoList().size() > 0) {
        ImageInfo imageInfoObject = (ImageInfo) tapFeedAd.getImageInfoList().get(0);
          if (imageInfoObject != null) {
            url = imageInfoObject.imageUrl;
            if (!TextUtils.isEmpty(url)) {
              ImageManager.with(context).load(url).placeholder(defaultImageRes).error(defaultImageRes).into((ImageView) imageViews.get(0));
            }
          }
        }
      }
    }
  }

  @Override
  public List getImageUrlList() {
    if (this.feedAd != null) {
      List nativeImageList = this.feedAd.getImageInfoList();
      if (nativeImageList != null && nativeImageList.size() > 0) {
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < nativeImageList.size(); ++i) {
          ImageInfo nativeImage = (ImageInfo) nativeImageList.get(i);
          // Entries with empty URLs are skipped, so the result can be shorter than the SDK's list,
          // or empty.
          if (!TextUtils.isEmpty(nativeImage.imageUrl)) {
            imageUrls.add(nativeImage.imageUrl);
          }
        }
        return imageUrls;
      }
    }
    return null;
  }

  @Override
  public void setInteractionListener(NativeAdInteractionListener listener) {
    if (listener != null) {
      this.interactionListener = listener;
    }
  }

  @Override
  public boolean isNativeDrawAd() {
    return false;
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
  public void destroy() {
    // Disposes the feed ad but leaves the listener and callback fields set.
    if (this.feedAd != null) {
      this.feedAd.dispose();
    }
  }

  @Override
  public void connectAdToView(Activity context, WMNativeAdContainer containerView, WMNativeAdRender render) {
    // Saved even when no renderer is given, so a later bindViewForInteraction can still use this
    // activity.
    this.activityRef = new WeakReference(context);
    if (render != null) {
      // The renderer builds a view for the type from getAdPatternType. That view then replaces
      // everything in the container at full width and wrapped height.
      View view = render.createView(context, this.getAdPatternType());
      render.renderAdView(view, this);
      if (containerView != null) {
        containerView.removeAllViews();
        containerView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
  }

  @Override
  public void setDownloadListener(AppDownloadListener listener) {
    if (this.feedAd != null) {
      String appName = "";
      // The app name falls back to an empty string when the ad has no compliance info.
      ComplianceInfo complianceInfo = this.feedAd.getComplianceInfo();
      if (complianceInfo != null) {
        appName = complianceInfo.getAppName();
      }

      // Each call makes a fresh listener and records it as current for this feed ad, which
      // silences events on any earlier one.
      TapDownloadListener downloadListener = new TapDownloadListener(this, listener, appName);
      feedAd.setDownloadListener(downloadListener);
      downloadListeners.put(feedAd, downloadListener);
    }
  }

  @Override
  public Bitmap getAdLogo() {
    return null;
  }

  @Override
  public Object getOriginNativeAdData() {
    // Exposes the underlying TapFeedAd, or null if none was given.
    return this.feedAd;
  }

  /**
   * Maps image mode 1 to 2 and mode 2 to 4. Any other mode, or a missing feed ad, gives 0. For
   * example, an ad in image mode 2 yields 4.
   */
  public int getAdPatternType() {
    int result = 0;
    if (feedAd != null) {
      if (feedAd.getImageMode() == 1) {
        result = 2;
      } else if (feedAd.getImageMode() == 2) {
        result = 4;
      }
    }

    return result;
  }

}
