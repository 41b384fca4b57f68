// Stand-in for the mediation SDK's native ad container (com.velrilio.sdk.natives): a plain FrameLayout.
package com.velrilio.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
