// Stand-in for AnyThink's extended prepare info (adds creative click views).
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    List<View> creativeClickViewList = new ArrayList<>();

    public void setCreativeClickViewList(List<View> views) {
        creativeClickViewList = views;
    }
}
