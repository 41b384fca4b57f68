// Stand-in for the TapAd SDK's ad loader (com.tapsdk.tapad): a space id above 0 loads one ad (reported on
// the main looper), an empty (0) one reports a load error. No network.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class TapAdNative {
    public static final int ERROR_EMPTY_SPACE_ID = 400;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TapSplashAd splashAd);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd);

        void onRewardVideoCached(TapRewardVideoAd rewardVideoAd);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(TapInterstitialAd interstitialAd);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TapFeedAd> ads);
    }

    public boolean paused;
    public boolean disposed;

    TapAdNative(Context context) {
    }

    private void load(final AdRequest request, final Runnable onLoaded, final BiConsumer<Integer, String> onError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the space id matters here, and any id above 0 loads. The TapAd SDK gets its
                // answer from its ad server, which can fail even for a valid id.
                if (request.spaceId > 0) {
                    onLoaded.run();
                } else {
                    onError.accept(ERROR_EMPTY_SPACE_ID, "space id is empty");
                }
            }
        });
    }

    public void loadSplashAd(final AdRequest request, final SplashAdListener listener) {
        load(request, () -> listener.onSplashAdLoad(new TapSplashAd(request)), listener::onError);
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        load(request, () -> {
            // Loaded and cached are reported together in one run, while the TapAd SDK reports
            // cached only once the video is stored.
            TapRewardVideoAd ad = new TapRewardVideoAd(request);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }, listener::onError);
    }

    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        load(request, () -> listener.onInterstitialAdLoad(new TapInterstitialAd(request)), listener::onError);
    }

    public void loadFeedAd(final AdRequest request, final FeedAdListener listener) {
        load(request, () -> {
            List<TapFeedAd> ads = new ArrayList<>();
            ads.add(new TapFeedAd(request));
            listener.onFeedAdLoad(ads);
        }, listener::onError);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void dispose() {
        disposed = true;
    }
}
