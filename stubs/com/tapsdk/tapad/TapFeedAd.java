// Stand-in for the TapAd SDK's feed ad (com.tapsdk.tapad): title is the space id; one image named after it
// (the image loader's stand-in draws it in memory, nothing is fetched); its media view is a plain
// coloured placeholder; registered views report clicks, and the show is posted to the main looper.
package com.tapsdk.tapad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class TapFeedAd extends StubTapAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TapFeedAd ad);

        void onAdCreativeClick(View view, TapFeedAd ad);

        void onAdShow(TapFeedAd ad);
    }

    public TapAppDownloadListener downloadListener;
    private View adView;

    TapFeedAd(AdRequest request) {
        super(request);
    }

    public String getTitle() {
        return String.valueOf(request.spaceId);
    }

    public String getDescription() {
        return "TapAd stand-in";
    }

    /**
     * This is always empty, while the TapAd SDK gives the icon URL of the ad it served.
     */
    public String getIconUrl() {
        return "";
    }

    public List<ImageInfo> getImageInfoList() {
        List<ImageInfo> images = new ArrayList<>();
        ImageInfo image = new ImageInfo();
        image.imageUrl = "stand-in://image/" + request.spaceId;
        images.add(image);
        return images;
    }

    /**
     * The value is fixed for every ad, while the TapAd SDK reports the mode of the ad it served.
     */
    public int getImageMode() {
        return 1;
    }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo("TapAd stand-in app");
    }

    public View getAdView() {
        return adView;
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> otherViews, View closeView, View logoView, final AdInteractionListener listener) {
        if (adView == null) {
            TextView view = new TextView(activity);
            view.setText(getTitle());
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF2E4A62);
            view.setGravity(Gravity.CENTER);
            adView = view;
        }
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(c -> listener.onAdClicked(c, this));
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(c -> listener.onAdCreativeClick(c, this));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
    }

    public void setDownloadListener(TapAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Both method bodies are empty, so no video is started or stopped, unlike the TapAd SDK with
     * its video feed ads.
     */
    public void stopVideoPlay() {
    }

    public void startVideoPlay() {
    }
}
