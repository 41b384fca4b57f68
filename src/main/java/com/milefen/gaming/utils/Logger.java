package com.milefen.gaming.utils;

import android.util.Log;

import com.milefen.gaming.GameSDK;

/**
 * Log wrapper: info and errors always, debug lines only when the app's meta-data turns
 * GALNOVIO_LOGGABLE or GALNOVIO_DEBUGABLE on.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void infoLog(String msg) {
        Log.i(tag, msg);
    }

    public void debugLog(String msg) {
        if (GameSDK.isLoggable() || GameSDK.isDebugable()) {
            Log.d(tag, msg);
        }
    }

    public void errorLog(String msg) {
        Log.e(tag, msg);
    }

    public void errorLog(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public void printStackTrace(Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    public static void debugModeLog(String msg) {
        if (GameSDK.isDebugable()) {
            Log.d("GalnovioSDK", msg);
        }
    }
}
