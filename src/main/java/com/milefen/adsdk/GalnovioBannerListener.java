/*
 * Banner callbacks for load, show, click and hide; only onBannerShown carries a properties map.
 */
package com.milefen.adsdk;

import java.util.Map;

public interface GalnovioBannerListener {
    void onBannerLoadSuccess();

    void onBannerLoadFailed();

    void onBannerShown(Map properties);

    void onBannerClicked();

    void onBannerShownFailed();

    void onBannerHidden();
}
