// Stand-in for the HMS IAP entry.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
