// Stand-in for AnyThink's prepare info: the views the app registers for tracking and clicks.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    View closeView;
    List<View> clickViewList = new ArrayList<>();

    /**
     * Only the close and click views are kept here; AnyThink also records the views these empty
     * setters ignore.
     */
    public void setAdLogoView(View view) {
    }

    public void setAdFromView(View view) {
    }

    public void setCloseView(View view) {
        closeView = view;
    }

    public void setTitleView(View view) {
    }

    public void setDescView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCtaView(View view) {
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams layoutParams) {
    }

    public void setClickViewList(List<View> views) {
        clickViewList = views;
    }
}
