package com.galvarel.common;

import com.milefen.gaming.GalnovioConfig;

/**
 * Reads assets/config.properties: the same store as GalnovioConfig.getIdFromConfig, to which it
 * hands on. Null when the key is absent.
 */
public class PropertiesUtils {

    public static String getBasicConfigValueFromAssets(String key) {
        return GalnovioConfig.getIdFromConfig(key);
    }
}
