/*
 * Stand-in for ByteDance's OAID reader: answers the OAID its factory was set to (field a).
 */
package com.bytedance.dr;

import android.content.Context;

public class OaidApi {
    public static class Result {
        public final String a;

        Result(String oaid) {
            a = oaid;
        }
    }

    private final String oaid;

    OaidApi(String oaid) {
        this.oaid = oaid;
    }

    public Result getOaid(Context context) {
        return new Result(oaid);
    }
}
