// Stand-in for the HMS game service entry: init succeeds (privacy agreed, adult player, no limit).
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return params -> Task.fromResult(null);
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
