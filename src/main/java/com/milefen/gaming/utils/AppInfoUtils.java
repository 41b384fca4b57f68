package com.milefen.gaming.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own package facts; each answers null (0) when the context or package lookup fails.
 */
public class AppInfoUtils {
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info != null ? info.versionName : null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getPackageName(Context context) {
        return context != null ? context.getPackageName() : null;
    }

    public static String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
