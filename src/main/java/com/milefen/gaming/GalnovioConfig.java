package com.milefen.gaming;

import android.content.Context;

import com.milefen.gaming.service.LocalConfigManager;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * One facade over the local file assets/config.properties (getIdFromConfig; a System property of the
 * same name wins, which is how tests and runs point the server URLs at another host) and over the
 * remote config the heartbeat brings (getBoolean/getInt/getString).
 */
public class GalnovioConfig {
    private static Properties properties;

    /**
     * The application context without being handed one: the SDK's own once init has run, else the
     * process's current application.
     */
    public static Context appContext() {
        if (GameSDK.getMainContext() != null) {
            return GameSDK.getMainContext();
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIdFromConfig(String key) {
        String override = System.getProperty(key);
        if (override != null) {
            return override;
        }
        synchronized (GalnovioConfig.class) {
            if (properties == null) {
                Properties props = new Properties();
                try {
                    InputStream in = appContext().getAssets().open("config.properties");
                    props.load(in);
                    in.close();
                    properties = props;
                } catch (Exception e) {
                    android.util.Log.e("GalnovioSDK", "can not read assets/config.properties", e);
                    return null;
                }
            }
        }
        return properties.getProperty(key);
    }

    /**
     * The ad network the app is built for (config mDefaultAdBusiness), "topon" when unset.
     */
    public static String getAdNetwork() {
        String network = getIdFromConfig("mDefaultAdBusiness");
        return network != null ? network : "topon";
    }

    private static Object remote(String key) {
        Map config = LocalConfigManager.getRemoteConfig();
        return config.get(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        Object value = remote(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null ? "true".equals(value.toString()) || "1".equals(value.toString()) : def;
    }

    public static int getInt(String key, int def) {
        Object value = remote(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value != null ? Integer.parseInt(value.toString()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getString(String key, String def) {
        Object value = remote(key);
        if (value == null) {
            return def;
        }
        return value instanceof String ? (String) value : new com.google.gson.Gson().toJson(value);
    }
}
