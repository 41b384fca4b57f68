// Stand-in for the HMS ads SDK entry: init only logs. No network.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
    public static void init(Context context) {
        Log.i("HwAds", "init");
    }
}
