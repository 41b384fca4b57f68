package com.velrilio.taptap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.TapAdSdk;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.widget.StubAdView;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The mediation host's part in the tests: adapters by class name, the maps they read, stand-in resets. */
final class TapHost {
    private TapHost() {
    }

    @SuppressWarnings("unchecked")
    static <T> T create(String simpleName) throws Exception {
        return (T) Class.forName("com.velrilio.taptap." + simpleName).getDeclaredConstructor().newInstance();
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static Activity activity() {
        TapAdSdk.config = null;
        TapAdSdk.ecpm = "0";
        WindMillAd.sharedAds().setAdConfig(null);
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The placeholder the stand-ins put last into the group (or, for a native container, into it). */
    static StubAdView lastStubView(ViewGroup group) {
        View last = group.getChildAt(group.getChildCount() - 1);
        return last instanceof StubAdView ? (StubAdView) last : lastStubView((ViewGroup) last);
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
