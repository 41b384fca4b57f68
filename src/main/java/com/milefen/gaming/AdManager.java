package com.milefen.gaming;

/**
 * Ad frequency control: an ad may show when its remote minimum interval (seconds) has passed since
 * the last one of its kind; an interstitial also waits yl_reward_interstitial_interval after a
 * rewarded video. A place may have its own yl_interstitial_interval_<place>. No interval = no limit.
 */
public class AdManager {
    private long lastInterstitial;
    private long lastInterstitialImage;
    private long lastInterstitialInnerImage;
    private long lastRewardVideo;

    private static boolean passed(long last, String key, int def) {
        return System.currentTimeMillis() - last >= GalnovioConfig.getInt(key, def) * 1000L;
    }

    public boolean canShowInterstitial() {
        return passed(lastInterstitial, "yl_interstitial_interval", 0)
                && passed(lastRewardVideo, "yl_reward_interstitial_interval", 0);
    }

    public boolean canShowInterstitial(String place) {
        if (place == null) {
            return canShowInterstitial();
        }
        return passed(lastInterstitial, "yl_interstitial_interval_" + place, GalnovioConfig.getInt("yl_interstitial_interval", 0))
                && passed(lastRewardVideo, "yl_reward_interstitial_interval", 0);
    }

    public boolean canShowInterstitialImage() {
        return passed(lastInterstitialImage, "yl_interstitial_image_interval", 0);
    }

    public boolean canShowInterstitialInnerImage() {
        return passed(lastInterstitialInnerImage, "yl_interstitial_inner_image_interval", 0);
    }

    public void updateLastInterstitialInterval() {
        lastInterstitial = System.currentTimeMillis();
    }

    public void updateLastInterstitialImageInterval() {
        lastInterstitialImage = System.currentTimeMillis();
    }

    public void updateLastInterstitialInnerImageInterval() {
        lastInterstitialInnerImage = System.currentTimeMillis();
    }

    public void updateLastRewardVideoInterval() {
        lastRewardVideo = System.currentTimeMillis();
    }

    /**
     * The intervals in force, in seconds.
     */
    public String adParamsStr() {
        return "interstitial=" + GalnovioConfig.getInt("yl_interstitial_interval", 0)
                + ",interstitial_image=" + GalnovioConfig.getInt("yl_interstitial_image_interval", 0)
                + ",interstitial_inner_image=" + GalnovioConfig.getInt("yl_interstitial_inner_image_interval", 0)
                + ",reward_interstitial=" + GalnovioConfig.getInt("yl_reward_interstitial_interval", 0);
    }

    /**
     * When each kind last showed (ms, 0 = never).
     */
    public String lastShowAdStr() {
        return "interstitial=" + lastInterstitial + ",interstitial_image=" + lastInterstitialImage
                + ",interstitial_inner_image=" + lastInterstitialInnerImage + ",reward=" + lastRewardVideo;
    }
}
