/*
 * Service connection for the HMS exsplash service: onServiceConnected does nothing and
 * onServiceDisconnected only logs. bindService targets the service by action name, restricts the
 * intent to the com.huawei.hwid package, binds with a new connection object built on the stored
 * context, and logs whether the bind request was accepted.
 */
package com.milefen.huaweiadapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public final class ExSplashServiceConnection implements ServiceConnection {

    private final static String TAG = "GalnovioSDK";

    private Context context;

    public ExSplashServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.i(TAG, "onServiceDisconnected");
    }

    /**
     * Binds to the HMS exsplash service.
     *
     * @return whether the bind request succeeded
     */
    private boolean bindService() {
        // A fresh connection is built on the same context rather than passing this, so the bound
        // connection is a separate object from the one making the call.
        ServiceConnection serviceConnection = new ExSplashServiceConnection(context);
        Intent intent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // BIND_AUTO_CREATE starts the service if it is not running; the call returns false when
        // the system cannot find or bind the service.
        boolean bindResult = context.bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
        Log.i(TAG, "bindService result: " + bindResult);
        return bindResult;
    }
}
