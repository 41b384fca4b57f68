package com.milefen.gaming.adapter;

import android.content.Context;

import com.milefen.gaming.utils.Logger;

/**
 * Starts the ad adapters after a config update. GameSDK never creates one (its only call sits in a
 * listener method nothing calls), so it only logs.
 */
public class AdapterInitializer {
    public void init(Context context) {
        new Logger("GalnovioSDK").infoLog("adapters are started by the ad SDK");
    }
}
