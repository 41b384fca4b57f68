/*
 * Stand-in for ByteDance AppLog's InitConfig: holds the settings.
 */
package com.bytedance.applog;

/**
 * Setters ignore their argument; the real InitConfig keeps each setting.
 */
public class InitConfig {
    private final String appId;
    private final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setUriConfig(int config) {
        return this;
    }

    public InitConfig setAutoTrackEnabled(boolean enabled) {
        return this;
    }

    public InitConfig setLogEnable(boolean enabled) {
        return this;
    }

    public InitConfig setMacEnable(boolean enabled) {
        return this;
    }

    public InitConfig setEnablePlay(boolean enabled) {
        return this;
    }
}
