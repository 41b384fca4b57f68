// Stand-in for the mediation SDK's native render (com.velrilio.sdk.natives): the host builds and fills the ad view.
package com.velrilio.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T extends WMNativeAdData> {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, T ad);
}
