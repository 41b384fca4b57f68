/*
 * Makes the SDK's device id and keeps it in a field and in SharedPreferences, so a later launch
 * reads the same value.
 */
package com.milefen.gaming.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.milefen.gaming.utils.DeviceUtils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * The SDK's own device id: 32 hex digits, the MD5 of the Android ID (a random UUID when there is
 * none), made once and kept.
 */
public class DeviceIdProvider {
    private static DeviceIdProvider instance = new DeviceIdProvider();
    private String deviceId;

    public static DeviceIdProvider getInstance() {
        return instance;
    }

    public synchronized String getDeviceId(Context context) {
        // A null context before the id is known gives "" and leaves the field unset, so a later
        // call with a context still builds the id.
        if (deviceId != null || context == null) {
            return deviceId != null ? deviceId : "";
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("galnovio_device", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            String androidId = DeviceUtils.getAndroidId(context);
            String seed = androidId != null && androidId.length() > 0 ? androidId : UUID.randomUUID().toString();
            try {
                StringBuilder hex = new StringBuilder();
                // MD5 gives 16 bytes, and "%02x" turns each byte into two hex digits, negatives as
                // unsigned, for 32 characters.
                for (byte b : MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b));
                }
                deviceId = hex.toString();
            } catch (Exception e) {
                // A UUID without its four dashes is also 32 hex digits, so the fallback keeps the
                // same length.
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
