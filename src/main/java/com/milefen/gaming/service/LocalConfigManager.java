/*
 * Keeps the SDK's local state in one SharedPreferences file, with a plain getter and setter for
 * most values. The remote config and A/B data are stored as JSON strings, parsed lazily by stored
 * and cached in static fields. updateRemoteConfig clears those caches after each heartbeat, so the
 * next read parses the new JSON. The instance is made on the first init or getInstance, and
 * getInstance falls back to GalnovioConfig.appContext when init has not run.
 */
package com.milefen.gaming.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.milefen.gaming.GalnovioConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Persistent store of the SDK's local state and of the remote config and A/B data the heartbeat
 * brings. The install values keep the first value ever set.
 */
public class LocalConfigManager {
    private static LocalConfigManager instance;
    private static LocalConfigManagerListener listener;
    /**
     * Parsed cache of the "remote_config" string; null means it must be parsed again.
     */
    private static Map remoteConfig;
    private static Map abTest;
    /**
     * Opened on the application context, so the store does not hold the context it was given.
     */
    private final SharedPreferences prefs;

    public interface LocalConfigManagerListener {
        void onLocalConfigUpdated();
    }

    private LocalConfigManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("galnovio_local_config", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance; later contexts are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LocalConfigManager(context);
        }
    }

    public static synchronized LocalConfigManager getInstance() {
        if (instance == null) {
            init(GalnovioConfig.appContext());
        }
        return instance;
    }

    public static void setListener(LocalConfigManagerListener l) {
        listener = l;
    }

    /**
     * Stores what a heartbeat brought and tells the listener.
     */
    public void updateRemoteConfig(Map config, Map ab) {
        Gson gson = new Gson();
        prefs.edit().putString("remote_config", gson.toJson(config != null ? config : new HashMap()))
                .putString("ab_test", gson.toJson(ab != null ? ab : new HashMap())).apply();
        // Same class lock as stored, so a read cannot put the old map back into the cache between
        // the clears.
        synchronized (LocalConfigManager.class) {
            // apply updates the in-memory preferences at once, so the next stored call parses the
            // new JSON even before it is on disk.
            remoteConfig = null;
            abTest = null;
        }
        if (listener != null) {
            listener.onLocalConfigUpdated();
        }
    }

    private static synchronized Map stored(String key, boolean ab) {
        Map cached = ab ? abTest : remoteConfig;
        if (cached == null) {
            // A missing key parses "{}" into an empty map, so the getters below never return null.
            cached = new Gson().fromJson(getInstance().prefs.getString(key, "{}"), Map.class);
            if (ab) {
                abTest = cached;
            } else {
                remoteConfig = cached;
            }
        }
        return cached;
    }

    /**
     * The remote config of the last heartbeat (numbers as Double), never null.
     */
    public static Map getRemoteConfig() {
        return stored("remote_config", false);
    }

    /**
     * The A/B data of the last heartbeat (numbers as Double), never null.
     */
    public static Map getAbTest() {
        return stored("ab_test", true);
    }

    public boolean isHaveStarted() {
        return prefs.getBoolean("have_started", false);
    }

    public void setHaveStarted(boolean started) {
        prefs.edit().putBoolean("have_started", started).apply();
    }

    public String getOaid() {
        return prefs.getString("oaid", null);
    }

    public void setOaid(String oaid) {
        prefs.edit().putString("oaid", oaid).apply();
    }

    public long getLaunchTimestamp() {
        return prefs.getLong("launch_ts", 0);
    }

    public void setLaunchTimestamp(long ts) {
        prefs.edit().putLong("launch_ts", ts).apply();
    }

    public int getLaunchTimes() {
        return prefs.getInt("launch_times", 0);
    }

    public void updateLaunchTimes() {
        prefs.edit().putInt("launch_times", getLaunchTimes() + 1).apply();
    }

    /**
     * The user id the backend gave this device, null before the first heartbeat.
     */
    public Long getReUserID() {
        // contains separates "never set" (null) from a stored 0.
        return prefs.contains("re_user_id") ? prefs.getLong("re_user_id", 0) : null;
    }

    public void setReUserID(long uid) {
        prefs.edit().putLong("re_user_id", uid).apply();
    }

    public String getUmAppkey() {
        return prefs.getString("um_appkey", null);
    }

    public void setUmAppkey(String key) {
        prefs.edit().putString("um_appkey", key).apply();
    }

    /**
     * Used for the install values: the first value written is kept and later calls change nothing.
     */
    private void setFirst(String key, String value) {
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getInstallVersion() {
        return prefs.getString("install_version", null);
    }

    public void setInstallVersion(String version) {
        setFirst("install_version", version);
    }

    public String getInstallChannel() {
        return prefs.getString("install_channel", null);
    }

    public void setInstallChannel(String channel) {
        setFirst("install_channel", channel);
    }

    public long getInstallTime() {
        return prefs.getLong("install_time", 0);
    }

    /**
     * Same first-value rule as setFirst, for a long value.
     */
    public void setInstallTime(long time) {
        if (!prefs.contains("install_time")) {
            prefs.edit().putLong("install_time", time).apply();
        }
    }

    public boolean isShouldCloseSplash() {
        return prefs.getBoolean("close_splash", false);
    }

    public void setShouldCloseSplash(boolean close) {
        prefs.edit().putBoolean("close_splash", close).apply();
    }

    public boolean isActivated() {
        return prefs.getBoolean("activated", false);
    }

    /**
     * Activation also stamps the activation time.
     */
    public void setActivated(boolean activated) {
        // Setting it to false also resets the activation time to 0.
        prefs.edit().putBoolean("activated", activated).putLong("activation_time", activated ? System.currentTimeMillis() : 0).apply();
    }

    public long getActivationTime() {
        return prefs.getLong("activation_time", 0);
    }

    public String getThirdUid() {
        return prefs.getString("third_uid", null);
    }

    public String getCpUserId() {
        return prefs.getString("cp_user_id", null);
    }

    public long getParentUserId() {
        return prefs.getLong("parent_user_id", 0);
    }

    public Integer getUserStatus() {
        // Null until a status is stored, as with getReUserID.
        return prefs.contains("user_status") ? prefs.getInt("user_status", 0) : null;
    }

    public String getGaid() {
        return prefs.getString("gaid", null);
    }

    public void setGaid(String gaid) {
        prefs.edit().putString("gaid", gaid).apply();
    }

    public String getBirthDate() {
        return prefs.getString("birth_date", null);
    }

    public void setBirthDate(String yyyyMMdd) {
        prefs.edit().putString("birth_date", yyyyMMdd).apply();
    }

    public boolean isVerified() {
        return prefs.getBoolean("verified", false);
    }

    public void setVerified(boolean verified) {
        prefs.edit().putBoolean("verified", verified).apply();
    }

    /**
     * Seconds played on the given day (yyyyMMdd); another day counts from 0.
     */
    public long getPlaySeconds(String day) {
        // The seconds belong to the one day in play_day: if that day holds 300, asking for it
        // gives 300 and asking for any other day gives 0.
        return day.equals(prefs.getString("play_day", "")) ? prefs.getLong("play_seconds", 0) : 0;
    }

    public void setPlaySeconds(String day, long seconds) {
        // Writing another day replaces the stored day and its count, so only one day is kept.
        prefs.edit().putString("play_day", day).putLong("play_seconds", seconds).apply();
    }

    public Set<String> getMissedOrderToken() {
        // Returns a new set, so callers can edit it without touching the set held by the
        // preferences.
        return new HashSet<>(prefs.getStringSet("missed_order_tokens", new HashSet<String>()));
    }

    public void updateMissedOrderToken(String token) {
        Set<String> tokens = getMissedOrderToken();
        // A token already present leaves the set unchanged, but the set is written back anyway.
        tokens.add(token);
        prefs.edit().putStringSet("missed_order_tokens", tokens).apply();
    }

    public void removeMissedOrderToken(String token) {
        Set<String> tokens = getMissedOrderToken();
        // Removing an absent token writes back the same set.
        tokens.remove(token);
        prefs.edit().putStringSet("missed_order_tokens", tokens).apply();
    }

    public boolean userIsTrack() {
        return prefs.getBoolean("user_is_track", false);
    }

    public void setUserIsTrack(boolean track) {
        prefs.edit().putBoolean("user_is_track", track).apply();
    }
}
