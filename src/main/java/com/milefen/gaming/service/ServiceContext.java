package com.milefen.gaming.service;

import android.content.Context;

/**
 * What the dispatcher and the heartbeat share: the application context.
 */
public class ServiceContext {
    private final Context context;

    public ServiceContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
