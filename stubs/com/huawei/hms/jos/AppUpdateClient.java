// Stand-in for the HMS app update client: the check answers "no update".
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    // status of an update check that found no new version
    private static final int NO_UPGRADE_INFO = 3;

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent intent = new Intent().putExtra("status", NO_UPGRADE_INFO);
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.i("GalnovioSDK", "update dialog: " + info);
    }
}
