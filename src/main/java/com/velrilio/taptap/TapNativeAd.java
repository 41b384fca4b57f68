/*
 * Adapts one TapTap feed ad to the platform's native-ad data model, with a network id fixed at
 * construction. It closely mirrors TapCustomNativeAd. Among the differences: the network id comes
 * from the constructor, bindViewForInteraction tries the context before the saved activity, and
 * destroy also drops the interaction listener. Events reach the platform through helper objects
 * built in bindViewForInteraction and setDownloadListener, each given this instance.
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
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;
import com.velrilio.sdk.natives.WMNativePrivacyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class TapNativeAd extends WMNativeAdData {
  public final TapAdNative adNative;
  public final TapFeedAd feedAd;
  /**
   * Returned unchanged by getNetworkId.
   */
  public final int networkId;
  public NativeAdInteractionListener interactionListener;
  public DislikeInteractionCallback dislikeCallback;
  /**
   * Weak reference to the activity from connectAdToView. bindViewForInteraction falls back to it
   * only when its context is not an Activity.
   */
  public WeakReference activityRef;
  /**
   * Maps the feed ad to the bridge most recently passed to it by setDownloadListener. Weak keys
   * release the entry once the feed ad is unreachable.
   */
  public final WeakHashMap downloadListeners = new WeakHashMap<>();

  public TapNativeAd(TapAdNative adNative, TapFeedAd feedAd, int networkId) {
    this.adNative = adNative;
    this.feedAd = feedAd;
    this.networkId = networkId;
  }

  @Override
  public String getTitle() {
    if (feedAd != null) {
      return feedAd.getTitle();
    }
    return "";
  }

  @Override
  public String getDesc() {
    if (feedAd != null) {
      return feedAd.getDescription();
    }
    return "";
  }

  /**
   * Null when there is no feed ad or no images. Otherwise each non-null ImageInfo is wrapped, so
   * the list may be empty but is never null.
   */
  @Override
  public List getImageList() {
    if (feedAd != null) {
      List nativeImageList = feedAd.getImageInfoList();
      if (nativeImageList != null && nativeImageList.size() > 0) {
        List images = new ArrayList<>();
        for (int i = 0; i < nativeImageList.size(); i++) {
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
  public List getImageUrlList() {
    if (feedAd != null) {
      List nativeImageList = feedAd.getImageInfoList();
      if (nativeImageList != null && nativeImageList.size() > 0) {
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < nativeImageList.size(); i++) {
          ImageInfo nativeImage = (ImageInfo) nativeImageList.get(i);
          // Entries with empty URLs are dropped, so the result may be shorter than the SDK's list.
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
  public String getIconUrl() {
    if (feedAd != null) {
      return feedAd.getIconUrl();
    }
    return "";
  }

  @Override
  public String getCTAText() {
    // The same fixed label is returned for every ad.
    return "获取详情";
  }

  @Override
  public void setInteractionListener(NativeAdInteractionListener listener) {
    // A null listener is ignored and the previous one is kept.
    if (listener != null) {
      this.interactionListener = listener;
    }
  }

  @Override
  public void bindViewForInteraction(Context context, View containerView,
      List clickViewList, List creativeViewList, View dislikeView) {
    // Without a feed ad nothing is registered, and that includes the dislike view's click
    // listener.
    if (feedAd == null) {
      return;
    }

    Activity activity = null;

    // A context that is an Activity wins. Otherwise the live weak reference from connectAdToView
    // is used, and failing both the SDK receives null.
    if (context instanceof Activity) {
      activity = (Activity) context;
    } else if (activityRef != null && activityRef.get() != null) {
      activity = (Activity) activityRef.get();
    }

    // containerView must be a ViewGroup or the cast throws. The three nulls go to the SDK
    // unchanged.
    feedAd.registerViewForInteraction(activity, (ViewGroup) containerView, clickViewList, creativeViewList, null,
        null, null, new TapNativeAdInteraction(this));

    if (dislikeView != null) {
      // Replaces any click listener already set on the dislike view.
      dislikeView.setOnClickListener(new DislikeClickListener(this));
    }
  }

  @Override
  public void render() {

  }

  @Override
  public void bindMediaView(Context context, ViewGroup containerView) {
    if (feedAd != null && containerView != null) {
      View adView = feedAd.getAdView();
      if (adView != null) {
        // Reuses the ad view's layout params if present; otherwise the view fills the width and
        // wraps the height.
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        if (layoutParams == null) {
          layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Attaches only when the ad view has no parent. An already attached view leaves the
        // container, and its current children, untouched.
        if (adView.getParent() == null) {
          containerView.removeAllViews();
          containerView.addView(adView, layoutParams);
        }
      }
    }
  }

  @Override
  public void bindImageViews(Context context, List imageViews, int defaultImageRes) {
    if (feedAd != null && !imageViews.isEmpty()) {
      TapFeedAd tapFeedAd = feedAd;
      // Only image mode 1 loads anything: the first image goes into the first image view, with
      // defaultImageRes as both placeholder and error image.
      if (tapFeedAd.getImageMode() == 1) {
        if (tapFeedAd.getImageInfoList() != null
            && tapFeedAd.getImageInfoList().size() > 0) {
          ImageInfo imageInfoObject = (ImageInfo) tapFeedAd.getImageInfoList().get(0);
          if (imageInfoObject != null && !TextUtils.isEmpty(imageInfoObject.imageUrl)) {
            ImageManager.with(context).load(imageInfoObject.imageUrl).placeholder(defaultImageRes).error(defaultImageRes).into((ImageView) imageViews.get(0));
          }
        }
      }
    }
  }

  @Override
  public void connectAdToView(Activity context, WMNativeAdContainer containerView,
      WMNativeAdRender windMillRender) {
    // Saved before rendering, even when no renderer is given, so bindViewForInteraction can fall
    // back to it.
    this.activityRef = new WeakReference<>(context);
    if (windMillRender != null) {
      // The renderer builds a view for the type from getAdPatternType. That view replaces the
      // container's children at full width and wrapped height.
      View view = windMillRender.createView(context, getAdPatternType());
      windMillRender.renderAdView(view, this);
      if (containerView != null) {
        containerView.removeAllViews();
        containerView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
  }

  /**
   * Image mode 1 gives 2 and mode 2 gives 4. Any other mode, or a missing feed ad, gives 0. For
   * example, an ad in image mode 1 yields 2.
   */
  @Override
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

  @Override
  public void setDownloadListener(AppDownloadListener listener) {
    if (feedAd != null) {
      // The app name stays empty when the ad has no compliance info.
      String appName = "";

      ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
      if (complianceInfo != null) {
        appName = complianceInfo.getAppName();
      }

      // Each call registers a fresh bridge with the SDK and records it as the current one for this
      // feed ad.
      AppDownloadBridge downloadListener = new AppDownloadBridge(this, listener, appName);
      feedAd.setDownloadListener(downloadListener);
      downloadListeners.put(feedAd, downloadListener);
    }
  }

  @Override
  public AppInfo getAppInfo() {
    if (feedAd != null) {
      ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
      if (complianceInfo != null) {

         // Fields the compliance info does not supply are filled with 0 and empty strings. Without
         // compliance info, null is returned.
         return new WMNativePrivacyInfo(complianceInfo.getAppName(),
            complianceInfo.getAppVersion(), 0L, "",
            complianceInfo.getDeveloperName(),
            complianceInfo.getPrivacyUrl(), "",
            complianceInfo.getPermissionUrl(),
            complianceInfo.getFunctionDescUrl());

      }
    }

    return null;
  }

  @Override
  public void destroy() {
    // Disposes the feed ad, then clears the interaction listener field. The dislike callback and
    // the map entry stay referenced.
    if (feedAd != null) {
      feedAd.dispose();
    }
    if (interactionListener != null) {
      interactionListener = null;
    }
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
    // A null callback is ignored and any earlier one is kept.
    if (callback != null) {
      dislikeCallback = callback;
    }
  }

  @Override
  public Bitmap getAdLogo() {
    return null;
  }

  @Override
  public Object getOriginNativeAdData() {
    // Exposes the underlying TapFeedAd, or null if none was given.
    return feedAd;
  }

  @Override
  public int getNetworkId() {
    return networkId;
  }
}
