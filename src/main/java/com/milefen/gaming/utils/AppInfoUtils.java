/*
 * Reports facts about the app itself. getSignatureMd5 reads the main context's first signing
 * certificate through getSignature and hex-encodes its MD5 digest. md5 is a general salted digest
 * helper. The check methods turn a null argument into a thrown error whose message goes through
 * formatMessage. The time methods subtract timestamps kept in LocalConfigManager from the wall
 * clock. The package lookups return null (or 0 for the version code) instead of throwing.
 */
package com.milefen.gaming.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.milefen.gaming.GameSDK;
import com.milefen.gaming.service.LocalConfigManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;

/**
 * The app's own facts: signature, times since install and launch, and the package facts, which
 * answer null (0) when the context or package lookup fails.
 */
public class AppInfoUtils {

    private static Logger log = new Logger(AppInfoUtils.class.getSimpleName());

    public static String getSignatureMd5() {
        Context context =  GameSDK.getMainContext();
        // getSignature gives null on any failure; md.update then throws, the catch below swallows
        // it, and the method returns the empty string.
        byte[] sig = getSignature(context);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");// 获取一个MD5
            md.update(sig);
            byte[] digest = md.digest();// 对sig值进行运算
            StringBuilder hexString = new StringBuilder();
            // 将算的值进行拼接
            for (byte b : digest) {
                // Masking maps the signed byte to 0-255, e.g. -1 becomes 255, which is written as
                // "ff".
                int i = b & 0xFF;
                if (i < 0)
                    i += 256;
                // Pads values below 16 to two digits, e.g. 10 becomes "0a", so the result is
                // always 32 characters.
                if (i < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(i));
            }
            return hexString.toString();// 得到一个MD5值
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取32位小写MD5签名
     *
     * @param value 待签名的字符串
     * @param key   签名盐值
     * @return 32位小写MD5签名
     */
    public static String md5(String value, String key) {
        if (value == null || value.equals(""))
            return "";
        String strMd5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The key is a salt appended after the value, e.g. "abc" with key "k" digests "abck";
            // a null key digests the value alone.
            if (key != null) {
                value = value + key;
            }
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            md.update(value.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte item : md.digest()) {
                String tempStr = Integer.toHexString(item & 0xff);
                // Left-pads each byte to two hex digits, e.g. 0x05 gives "5" and then "05".
                while (tempStr.length() < 2) {
                    tempStr = "0" + tempStr;
                }
                sb.append(tempStr);
            }
            strMd5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return strMd5;
    }

    private static String formatMessage(String template, Object... args) {
        // A null template becomes the text "null" rather than failing.
        template = String.valueOf(template);
        try {
            return String.format(template, args);
        } catch (IllegalFormatException iae) {
            // If the message is somehow malformed, log about it, but continue
            log.errorLog("format exception: " + iae.getMessage());
            // A template whose specifiers do not match the args is returned unformatted. Extra
            // args with no specifiers are ignored, which is why checkNotNull's "" leaves its
            // message unchanged.
            return template;
        }
    }

    public static void checkContext(Context context) {
        if( context == null) {
            // IllegalAccessError is an Error, so callers catching Exception will not stop it.
            throw new IllegalAccessError("context is null");
        }
    }

    public static void checkNotNull(Object o) {
        checkNotNullInternal(o, true, false, "Object can not be null.", "");
    }

    public static void checkNotNullWithMessage(Object o, String message, Object... messageArgs) {
        checkNotNullInternal(o, true, true, message, messageArgs);
    }

    private static boolean checkNotNullInternal(Object o, boolean shouldThrow,
                           boolean throwIllegalArgument, String message, Object... messageArgs) {
        if (o == null) {
            message = formatMessage(message, messageArgs);
            if (shouldThrow) {
                // checkNotNull ends in a NullPointerException and checkNotNullWithMessage in an
                // IllegalArgumentException.
                if (throwIllegalArgument) {
                    throw new IllegalArgumentException(message);
                } else {
                    throw new NullPointerException(message);
                }
            }
            log.errorLog(message);
            return false;
        }
        return true;
    }

    public static long getTimeSinceInstall() {
        long installTime = LocalConfigManager.getInstance().getInstallTime();
        // Milliseconds, e.g. a stored 1000 with the clock at 61000 gives 60000.
        return System.currentTimeMillis() - installTime;
    }

    public static long getTimeSinceLaunch() {
        long launchTime = LocalConfigManager.getInstance().getLaunchTimestamp();
        return System.currentTimeMillis() - launchTime;
    }

    public static byte[] getSignature(Context context) {
        try {
            /** 通过包管理器获得指定包名包含签名的包信息 **/
            String pkgName = context.getPackageName();
            PackageManager pkgMgr = context.getPackageManager();
            PackageInfo packageInfo = pkgMgr.getPackageInfo(pkgName ,
                    PackageManager.GET_SIGNATURES);// 获取应用签名
            /******* 通过返回的包信息获得签名数组 *******/
            Signature[] signs = packageInfo.signatures;

            // Only the first signer is used. A null context, a failed lookup or an empty array all
            // end in null.
            return signs[0].toByteArray();
        } catch (Exception e) {

        }
        return null;
    }

    private static PackageInfo info(Context context) {
        try {
            // Flags 0 asks for the basic package info only; any failure yields null, which
            // getVersionName and getVersionCode turn into null and 0.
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
        // Null-safe, unlike the other context-based methods here, which need a live context.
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
