// Stand-in for AnyThink's self-render material of a native ad.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getIconImageUrl();

    String getMainImageUrl();

    String getAdChoiceIconUrl();

    Bitmap getAdLogo();

    String getAdFrom();

    View getAdIconView();

    View getAdMediaView(Object... args);
}
