/*
 * Stand-in for ByteDance's OAID factory. A device without an OAID service: the reader answers no
 * OAID (null) unless setOaid gave one (stand-in setting, e.g. for a test).
 */
package com.bytedance.dr;

import android.content.Context;

public class OaidFactory {
    private static volatile String oaid;

    public static void setOaid(String value) {
        oaid = value;
    }

    public static OaidApi createOaidImpl(Context context) {
        return new OaidApi(oaid);
    }
}
