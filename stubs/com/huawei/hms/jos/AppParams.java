// Stand-in for the HMS game service init parameters.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

/**
 * Drops the auth params, unlike HMS's AppParams.
 */
public class AppParams {
    private final AntiAddictionCallback antiAddictionCallback;

    public AppParams(AccountAuthParams params, AntiAddictionCallback antiAddictionCallback) {
        this.antiAddictionCallback = antiAddictionCallback;
    }

    public AntiAddictionCallback getAntiAddictionCallback() {
        return antiAddictionCallback;
    }
}
