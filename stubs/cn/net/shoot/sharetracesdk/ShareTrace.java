/*
 * Stand-in for the ShareTrace attribution SDK: plain, sends nothing.
 */
package cn.net.shoot.sharetracesdk;

import android.app.Application;

public class ShareTrace {
    public static void init(Application application) {
    }
}
