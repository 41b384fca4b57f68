/*
 * Sets up each Robolectric test of the gaming SDK. Before a test it stops heartbeat threads left
 * from earlier tests, rebuilds the static state of the SDK classes by reflection and starts a
 * BackendStub that the config points at. After the test it stops heartbeats again, clears the
 * system properties set through config, stops the backend and restores the default
 * uncaught-exception handler. Subclasses start the SDK with initSdk and poll with await, which
 * idles the main looper on each check. They read what the backend received through events and
 * awaitEvent.
 */
package com.milefen.gaming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.dr.OaidFactory;
import com.milefen.backend.BackendStub;
import com.milefen.gaming.service.CoreServices;
import com.milefen.gaming.service.DeviceIdProvider;
import com.milefen.gaming.service.ForegroundTracker;
import com.milefen.gaming.service.HeartbeatTask;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.toolbox.payment.PayTools;
import com.milefen.gaming.toolbox.realname.verifyname.VerifyName;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in on a free port with the config pointed at it, gives every test a
 * fresh SDK (the SDK keeps process-wide state that Robolectric's sandbox would carry over).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GamingTestBase {
    protected BackendStub backend;
    protected Application app;
    /**
     * Names of the system properties set through config, so that stopBackend can clear each one
     * and no value leaks into the next test.
     */
    protected final List<String> props = new ArrayList<>();
    /**
     * The default handler as it was before the test, put back in stopBackend so that a handler
     * installed during the test does not outlive it.
     */
    private Thread.UncaughtExceptionHandler savedHandler;
    /**
     * Set by the listener in initSdk, which waits until both this flag and heartBeat are set.
     */
    protected boolean finished;
    protected Map heartBeat;

    @Before
    public void startBackend() throws Exception {
        // Saved before resetSdk runs, so the handler restored later is the one from before any SDK
        // code ran in this test.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        // The backend starts only after the reset, so the fresh SDK is the one that reads the
        // config pointing at it.
        backend = BackendStub.start().pointConfigAtMe();
    }

    @After
    public void stopBackend() throws Exception {
        // Heartbeat threads are ended first, so none of them is still running while its properties
        // are cleared and the backend stops.
        stopHeartbeats();
        for (String p : props) {
            System.clearProperty(p);
        }
        backend.stop();
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    protected void config(String key, String value) {
        props.add(key);
        System.setProperty(key, value);
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, not inherited ones, so a wrong
     * class or name throws NoSuchFieldException; pass a null target for static fields.
     */
    protected static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    protected static Object get(Class<?> cls, Object target, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Ends the threads of earlier runs: first each pending delayResendHeartbeat, then each heartbeat
     * loop (an interrupt that the HTTP client swallows is sent again).
     */
    public static void stopHeartbeats() throws Exception {
        // The first pattern is a regex for GameSDK's numbered anonymous classes, such as
        // GameSDK$1; the second is HeartbeatTask's class name. The pattern order ends pending
        // resends before the loops.
        for (String loop : new String[]{"com\\.milefen\\.gaming\\.GameSDK\\$\\d+", HeartbeatTask.class.getName()}) {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement e : t.getValue()) {
                    // For a thread with a matching run frame, this retries interrupt plus a 100 ms
                    // join up to 100 times while the thread lives, about 10 s at most; a thread
                    // still alive after that is left running.
                    for (int i = 0; e.getClassName().matches(loop) && e.getMethodName().equals("run") && i < 100 && t.getKey().isAlive(); i++) {
                        t.getKey().interrupt();
                        t.getKey().join(100);
                    }
                }
            }
        }
    }

    /**
     * Each field named below must exist with a type that accepts the value, or the reflective set
     * throws and the test fails in setup.
     */
    private static void resetSdk() throws Exception {
        stopHeartbeats();
        Constructor<GameSDK> c = GameSDK.class.getDeclaredConstructor();
        c.setAccessible(true);
        // The private constructor builds an instance the way the SDK would, which then replaces
        // the static instance.
        GameSDK fresh = c.newInstance();
        // a late delayResendHeartbeat of the last test finds a task that never runs, not null
        set(GameSDK.class, fresh, "heartbeatTask", new HeartbeatTask(null, null, null));
        set(GameSDK.class, null, "instance", fresh);
        // These flags go back to false; the reference fields in the next loop go back to null.
        for (String f : new String[]{"initialized", "normalInitDone", "firstHeartBeatSuccess", "oaidSaved", "testIap", "checkMode", "debuggable"}) {
            set(GameSDK.class, null, f, false);
        }
        for (String f : new String[]{"mainActivity", "appContext", "simpleUserGroup", "appListener", "timestampListener"}) {
            set(GameSDK.class, null, f, null);
        }
        GameSDK.stopEvents = false;
        // The listed LifecycleTracker static fields are cleared, and the tracker is marked
        // inactive, so the next activity starts from a clean state.
        for (String f : new String[]{"instance", "dispatcher", "appContext"}) {
            set(LifecycleTracker.class, null, f, null);
        }
        LifecycleTracker.setActivated(false);
        for (String f : new String[]{"instance", "listener", "remoteConfig", "abTest"}) {
            set(LocalConfigManager.class, null, f, null);
        }
        set(DeviceIdProvider.class, DeviceIdProvider.getInstance(), "deviceId", null);
        set(AdTracker.class, null, "instance", null);
        set(PayTools.class, null, "instance", null);
        CoreServices.init(null, null);
        for (String f : new String[]{"context", "dispatcher", "mediationName"}) {
            set(GalnovioEvents.class, null, f, null);
        }
        GalnovioEvents.adapterParams = null;
        set(VerifyName.class, null, "instance", new VerifyName());
        set(ForegroundTracker.class, null, "instance", new ForegroundTracker());
        OaidFactory.setOaid(null);
    }

    /** Runs the main looper until the condition holds (20 s at most, for a loaded machine). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Deadline of 20000 ms from now.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Running posted main-looper tasks before each check lets callbacks that background
            // threads posted take effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked once more before this fails, so a condition met right at
            // the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The 10 ms pause gives background threads, such as network calls to the backend, time
            // to progress.
            Thread.sleep(10);
        }
    }

    /** GameSDK.initialize as a game calls it, then waits for onFinished. */
    protected void initSdk() throws Exception {
        GameSDK.initialize(app, new GameSDK.InitializeListener() {
            @Override
            public void onFinished() {
                finished = true;
            }

            @Override
            public void heartBeat(Map track) {
                heartBeat = track;
            }
        });
        // Returns only when onFinished has run and at least one heartbeat map has arrived.
        await(() -> finished && heartBeat != null);
    }

    /** The events of type et the backend got so far, each as {envelope, payload}. */
    protected List<JSONObject[]> events(String et) throws Exception {
        List<JSONObject[]> found = new ArrayList<>();
        // Only the first element of each body's data array is read. An event whose first payload
        // has another et is skipped, and a payload without et makes getString throw.
        for (String body : backend.recorded("event")) {
            JSONObject event = new JSONObject(body);
            JSONObject payload = event.getJSONArray("data").getJSONObject(0);
            if (payload.getString("et").equals(et)) {
                found.add(new JSONObject[]{event, payload});
            }
        }
        return found;
    }

    protected JSONObject awaitEvent(String et) throws Exception {
        await(() -> !events(et).isEmpty());
        // Of all matches, the earliest recorded one is returned, and only its payload, element 1
        // of the pair.
        return events(et).get(0)[1];
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments are read as key-value pairs: map("a", 1, "b", 2) gives {a=1, b=2}. An odd
        // count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
