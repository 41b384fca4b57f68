package com.milefen.gaming.service;

import android.content.Context;

/**
 * What the dispatcher and the heartbeat are made with; they read nothing from it.
 */
public class ServiceContext {
    public ServiceContext(Context context) {
    }
}
