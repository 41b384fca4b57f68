/*
 * Runs on its own thread as a loop of one beat and then a timed wait. beat posts the app key,
 * device id, user id, channel, version and time. It stores the returned user id, remote config and
 * A/B data in LocalConfigManager, calls the listener and queues AppEvents for the first success
 * and for each failure. setRunning, from another thread, wakes the wait through this object's
 * monitor.
 */
package com.milefen.gaming.service;

import android.content.Context;

import com.google.gson.Gson;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.event.AppEvent;
import com.milefen.gaming.event.HeartbeatResponse;
import com.milefen.gaming.utils.AppInfoUtils;
import com.milefen.gaming.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a heartbeat every yl_heartbeat_interval seconds (remote, default 60; 10 after a failure)
 * while events are not stopped, until its thread is interrupted; stores the remote config, A/B
 * data and user id it answers and tells the listener.
 */
public class HeartbeatTask implements Runnable {
    private static Logger logger = new Logger("GalnovioSDK");
    private final Context context;
    private final EventDispatcher dispatcher;
    /**
     * Volatile because setRunning writes it from another thread while the loop reads it.
     */
    private volatile boolean running = true;
    /**
     * Read and cleared only inside beat, on the loop's thread.
     */
    private boolean first = true;
    private HeartbeatListener listener;

    public interface HeartbeatListener {
        void onFirstHeartbeatSuccess();

        void onHeartbeatSuccess(HeartbeatResponse res);
    }

    public HeartbeatTask(Context context, ServiceContext serviceContext, EventDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    /**
     * false ends the current wait: the next heartbeat goes at once, then the loop goes on at the
     * interval.
     */
    public synchronized void setRunning(boolean running) {
        this.running = running;
        notifyAll();
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Reset each round, so a false from setRunning cuts short just the wait in
                // progress.
                running = true;
                // When stopEvents is set, beat is skipped and the round counts as success, so the
                // normal interval is waited.
                boolean ok = GameSDK.stopEvents || beat();
                // The interval comes from the remote config, where Gson numbers are Double and
                // getInt takes intValue: 60.0 gives a 60000 ms wait, and a failed beat waits 10000
                // ms.
                long end = System.currentTimeMillis() + (ok ? GalnovioConfig.getInt("yl_heartbeat_interval", 60) : 10) * 1000L;
                synchronized (this) {
                    // left is worked out again after each wake, so an early wake waits only the
                    // remaining time unless running became false.
                    for (long left = end - System.currentTimeMillis(); running && left > 0; left = end - System.currentTimeMillis()) {
                        wait(left);
                    }
                }
            }
        } catch (InterruptedException e) {
            // the thread is stopped
        }
    }

    private boolean beat() {
        Map<String, Object> req = new HashMap<>();
        req.put("ak", GameSDK.getAppKey());
        req.put("yldid", DeviceIdProvider.getInstance().getDeviceId(context));
        req.put("uid", LocalConfigManager.getInstance().getReUserID());
        req.put("channel", GameSDK.getChannel());
        req.put("vn", AppInfoUtils.getVersionName(context));
        req.put("ts", System.currentTimeMillis());
        HeartbeatResponse res;
        try {
            res = new Gson().fromJson(EventDispatcher.post("heartbeat", new Gson().toJson(req)), HeartbeatResponse.class);
        } catch (Exception e) {
            logger.errorLog("heartbeat failure: " + e);
            // Only a thrown failure queues HeartbeatFail; an answer with a non-zero code returns
            // false below without an event.
            dispatcher.enqueue(new AppEvent(context, AppEvent.AppEventType.HeartbeatFail));
            return false;
        }
        if (res == null || res.getCode() != 0) {
            return false;
        }
        if (res.getUid() != null) {
            LocalConfigManager.getInstance().setReUserID(res.getUid());
        }
        // Null config or A/B data are stored as empty maps, replacing the previous ones.
        LocalConfigManager.getInstance().updateRemoteConfig(res.getConfig(), res.getAbtest());
        if (listener != null) {
            if (first) {
                // On the first success the listener gets onFirstHeartbeatSuccess before
                // onHeartbeatSuccess.
                listener.onFirstHeartbeatSuccess();
            }
            listener.onHeartbeatSuccess(res);
        }
        if (first) {
            first = false;
            // Queued even when no listener is set, and only once per task, since first is cleared
            // here.
            dispatcher.enqueue(new AppEvent(context, AppEvent.AppEventType.HeartbeatFirst));
        }
        return true;
    }
}
