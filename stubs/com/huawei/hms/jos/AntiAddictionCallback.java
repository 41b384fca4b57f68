// Stand-in for the HMS game service anti-addiction callback.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
