/*
 * Forwards app lifecycle callbacks (launch, foreground, background, become active, resign active)
 * to a shared event dispatcher as AppEvent objects, and runs a one-off activation report. init
 * sets the static context, dispatcher and activated flag. Until init supplies a dispatcher,
 * launch, foreground and become-active calls are recorded in pendingCallbacks for flushPending to
 * replay, while background and resign-active calls are only logged and dropped. Resign active
 * reports the time since the last become-active as the event lifetime. Activation and
 * resign-active sends block, so each runs on its own worker thread.
 */
package com.milefen.gaming;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.game.GameReportHelper;
import com.milefen.gaming.event.AppEvent;
import com.milefen.gaming.service.EventDispatcher;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LifecycleTracker {
    /**
     * These three static fields are filled by init and read by every instance method and by
     * activate, so calls made before init only log and, for some callbacks, queue themselves.
     */
    private static Context appContext;
    private static EventDispatcher dispatcher;
    private static boolean activated;

    /**
     * Wall-clock milliseconds of the last forwarded become-active. It stays 0 until then, so a
     * resign-active before any become-active reports the whole epoch time as lifetime, e.g.
     * 1700000000000 - 0.
     */
    private long lastActiveTime;

    private static LifecycleTracker instance;

    // Lifecycle callbacks that arrived before init and are replayed by flushPending()
    private List<String> pendingCallbacks = new ArrayList<>();

    private LifecycleTracker() {

    }

   /**
    * Must run before lifecycle events can reach the dispatcher. It does not replay pending
    * callbacks itself, so flushPending has to be called after it. The activated flag starts from
    * the persisted value.
    */
   static void init(Context context, EventDispatcher eventDispatcher) {
        appContext = context;
        dispatcher = eventDispatcher;
        activated = LocalConfigManager.getInstance().isActivated();
    }

    public static void setActivated(boolean b) {
        activated = b;
    }

    /**
     * Creation happens under the class lock so concurrent first calls share one instance. The
     * return sits outside the lock because the field is not reassigned after that.
     */
    public static LifecycleTracker getInstance() {
        synchronized (LifecycleTracker.class) {
            if (instance == null) {
                instance = new LifecycleTracker();
            }
        }
        return instance;
    }

    public static boolean isActivated() {
        return activated;
    }

    /**
     * Without a dispatcher this only logs and returns, and the ad tracker is not told either.
     */
    public static void activate() {
        if (dispatcher == null) {
            Log.i("GalnovioSDK:", "onActivation: ");
            return;
        }
        Log.i("GalnovioSDK:", "upload register");
        // Class.forName throws when the helper class is absent, and the catch turns that into a
        // log line, so a missing helper does not stop the activation send.
        try {
            Class myClass = Class.forName("com.bytedance.applog.game.GameReportHelper");
            if (myClass!= null) {
                GameReportHelper.onEventRegister(GameSDK.getChannel(), true);
            }
            else {
                Log.i("GalnovioSDK:", "onActivation: GameReportHelper is not found");
            }
        }catch (Exception e) {
            Log.i("GalnovioSDK:", "onActivation: GameReportHelper is not found");
        }
        // sendSync blocks, so the send runs off the calling thread. The ad tracker call below
        // therefore runs at once without waiting for the send's result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EventDispatcher.SendResult> sendResults = dispatcher.sendSync(new AppEvent(appContext, AppEvent.AppEventType.Activation));

                String message;
                // Any returned result sets the in-memory flag to true. The persisted flag is set
                // only when the first result has no throwable and status 200. A failed send
                // therefore still counts as activated for this process, but not after a restart.
                if (sendResults != null && sendResults.size() > 0) {
                    setActivated(true);
                    EventDispatcher.SendResult res = sendResults.get(0);
                    if (res.getThrowable() == null && res.getStatusCode() == 200) {
                        LocalConfigManager.getInstance().setActivated(true);
                        Logger.debugModeLog("resend heartbeat");
                        GameSDK.delayResendHeartbeat(2);
                        return;
                    }
                    message = "activation send failure: status code: " + res.getStatusCode() + "throwable: " + res.getThrowable();
                } else {
                    message = "activation send failure";
                }
                Logger.debugModeLog(message);
            }
        }).start();
        AdTracker.getInstance(appContext).onActivation();
    }

    void onTerminate() {

    }

    /**
     * The contains check keeps each pending name at most once, so three launches before init
     * replay as a single launch.
     */
    void onAppLaunch() {
        if (dispatcher == null) {
            Log.i("GalnovioSDK:", "onAppLaunch: ");
            if (!pendingCallbacks.contains("onAppLaunch")) {
                pendingCallbacks.add("onAppLaunch");
            }
            return;
        }
        dispatcher.enqueue(new AppEvent(appContext, AppEvent.AppEventType.Launch));
        AdTracker.getInstance(appContext).onLaunch();
        // A launch count of exactly 1 is treated as the first run, so the install event goes out
        // only then.
        if (LocalConfigManager.getInstance().getLaunchTimes() == 1) {
            GalnovioEvents.gameInstalled();
        }
    }

    void onForeground() {
        if (dispatcher == null) {
            Log.i("GalnovioSDK:", "onForeground: ");
            if (!pendingCallbacks.contains("onForeground")) {
                pendingCallbacks.add("onForeground");
            }
            return;
        }
        dispatcher.enqueue(new AppEvent(appContext, AppEvent.AppEventType.Foreground));

        //wx tencent_share_callback
        String id = GalnovioConfig.getIdFromConfig("wechat_appid");
        // The share response handler runs unless the configured id is null or made only of 'x'
        // characters, e.g. "xxxx" is skipped and "abc123" proceeds.
        if (id != null && !id.matches("[x]{1,}")) {
            GalnovioShare.onResp(null);
        }
    }

    void onBackground() {
        if (dispatcher == null) {
            Log.i("GalnovioSDK:", "onBackground: ");
            return;
        }
        dispatcher.enqueue(new AppEvent(appContext, AppEvent.AppEventType.Background));
    }

    void onBecomeActive() {
        if (dispatcher == null) {
            Log.i("GalnovioSDK:", "onBecomeActive: ");
            if (!pendingCallbacks.contains("onBecomeActive")) {
                pendingCallbacks.add("onBecomeActive");
            }
            return;
        }
        // The time is recorded only when a dispatcher exists, so a queued become-active gets its
        // time when it is replayed, not when it first arrived.
        lastActiveTime = System.currentTimeMillis();
        dispatcher.enqueue(new AppEvent(appContext, AppEvent.AppEventType.BecomeActive));
    }

    void onResignActive() {
        if (dispatcher == null) {
            Log.i("GalnovioSDK:", "onResignActive: ");
            return;
        }
        // The event and its lifetime are built on the calling thread, so the lifetime is measured
        // at the moment of resign, not when the worker thread runs.
        final AppEvent event = new AppEvent(appContext, AppEvent.AppEventType.ResignActive);
        event.setLifetime(System.currentTimeMillis() - lastActiveTime);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent at once; only a failed send is queued for the dispatcher's retries.
                if (dispatcher.sendSync(event).get(0).getThrowable() != null) {
                    dispatcher.enqueue(event);
                }
            }
        }).start();
    }

    /**
     * Replays in arrival order, and each replayed method checks the dispatcher again. If this runs
     * before init, each replay finds its name already listed and returns, and clear then empties
     * the list, so those callbacks are lost.
     */
    public void flushPending() {
        if (!pendingCallbacks.isEmpty()) {
            for (String item : pendingCallbacks) {
                if (item.equals("onBecomeActive")) {
                    onBecomeActive();
                } else if (item.equals("onForeground")) {
                    onForeground();
                } else if (item.equals("onAppLaunch")) {
                    onAppLaunch();
                }
            }
            pendingCallbacks.clear();
        }
    }
}
