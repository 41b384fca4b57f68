/*
 * Stand-in for ByteDance AppLog (attribution/analytics SDK): keeps what it is given, sends nothing.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public class AppLog {
    private static final AppLog INSTANCE = new AppLog();
    private static InitConfig config;
    private static String userUniqueId;
    private static boolean encryptAndCompress;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the config, where AppLog.init starts collecting and reporting events.
     */
    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }
}
