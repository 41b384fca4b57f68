package com.milefen.gaming.service;

import android.content.Context;

import java.util.UUID;

/**
 * The session id ("sid"): one session lasts from a return to the foreground until the app goes to
 * the background.
 */
public class ForegroundTracker {
    private static ForegroundTracker instance = new ForegroundTracker();
    private String sessionId;
    private boolean inBackground = false;

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public synchronized String getSessionId(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public synchronized void onForeground(Context context) {
        if (inBackground && sessionId != null) {
            sessionId = UUID.randomUUID().toString();
        }
        inBackground = false;
    }

    public synchronized void onBackground() {
        inBackground = true;
    }
}
