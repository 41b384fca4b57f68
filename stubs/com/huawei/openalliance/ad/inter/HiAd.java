// Stand-in for the HMS ads core: log settings only.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd INSTANCE = new HiAd();
    private boolean logEnabled;

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public void initLog(boolean enable, int level) {
        logEnabled = enable;
    }
}
