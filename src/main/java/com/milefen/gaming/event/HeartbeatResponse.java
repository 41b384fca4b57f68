/*
 * Holds the backend's heartbeat answer as Gson fills it. A missing code reads as 0, which
 * HeartbeatTask.beat counts as success.
 */
package com.milefen.gaming.event;

import java.util.Map;

/**
 * The backend's answer to a heartbeat (Gson).
 */
public class HeartbeatResponse {
    private int code;
    private long serverTimestamp;
    /**
     * Boxed like uid, so a missing field stays null.
     */
    private Boolean track;
    private Long uid;
    private Map config;
    private Map abtest;

    public int getCode() {
        return code;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public Boolean getTrack() {
        return track;
    }

    public Long getUid() {
        return uid;
    }

    public Map getConfig() {
        return config;
    }

    public Map getAbtest() {
        return abtest;
    }
}
