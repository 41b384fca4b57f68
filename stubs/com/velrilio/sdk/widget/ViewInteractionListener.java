// Stand-in for the mediation SDK's view-manager listener (com.velrilio.sdk.widget).
package com.velrilio.sdk.widget;

import com.velrilio.sdk.base.WMAdapterError;

public interface ViewInteractionListener {
    void onAdClick();

    void onAdClose();

    void onAdShow();

    void onAdShowError(WMAdapterError error);
}
