/*
 * Shared test helpers. newProcess clears the config system properties and resets the SDK's static
 * singletons with reflection; tests call it first and in tearDown. set and get reach private
 * fields. network and map build config. recorder makes listeners that write down the callback
 * names they get. idle runs the main looper.
 */
package com.milefen.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;
import com.milefen.gaming.GalnovioEvents;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.GamingTestBase;
import com.milefen.gaming.service.CoreServices;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.toolbox.payment.PayTools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A new process for each test: the process-wide choices (ad network, game adapter, bridge, pay
 * tools, the local store) are forgotten, and the config settings a test made are dropped.
 */
public class AdTestSupport {
    /**
     * The system properties through which tests choose the network, privacy, check mode and splash
     * placements.
     */
    private static final String[] SETTINGS = {"mDefaultAdBusiness", "useLocalPrivacy", "mCheck_mode",
            "mPlacementId_native_splash", "mPlacementId_interstitial_splash"};

    public static void newProcess() throws Exception {
        for (String key : SETTINGS) {
            System.clearProperty(key);
        }
        // Heartbeats from the previous process are stopped before the SDK's state is replaced.
        GamingTestBase.stopHeartbeats();
        // GameSDK's no-argument constructor is not public, so it is opened with reflection to
        // build a new instance.
        Constructor<GameSDK> sdk = GameSDK.class.getDeclaredConstructor();
        sdk.setAccessible(true);
        set(GameSDK.class, "instance", sdk.newInstance());
        set(GameSDK.class, "initialized", false);
        set(GameSDK.class, "normalInitDone", false);
        set(GameSDK.class, "mainActivity", null);
        set(GameSDK.class, "appContext", null);
        set(GalnovioEvents.class, "context", null);
        set(GalnovioEvents.class, "dispatcher", null);
        CoreServices.init(null, null);
        set(GalnovioAdapterManager.class, "sManager", null);
        set(GalnovioGameAdapter.class, "sInstance", null);
        set(GalnovioGamingSDKBridge.class, "sInstance", null);
        set(PayTools.class, "instance", null);
        set(LocalConfigManager.class, "instance", null);
        set(LocalConfigManager.class, "abTest", null);
        set(LocalConfigManager.class, "remoteConfig", null);
    }

    /**
     * Only fields declared on the type itself, not inherited ones; an unknown name throws
     * NoSuchFieldException. A null target means the field must be static.
     */
    public static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A field of owner, or a static one when owner is a Class. */
    public static Object get(Object owner, String field) throws Exception {
        // When owner is a Class, the field is read as a static of that class; otherwise it is read
        // from the owner's own class.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /** The network in config (mDefaultAdBusiness) and what the last heartbeat stored. */
    public static void network(String name, Map remoteConfig, Map adConfig) {
        // A null adConfig stores null for the A/B data; otherwise it is wrapped as {ad_config:
        // adConfig}.
        System.setProperty("mDefaultAdBusiness", name);
        LocalConfigManager.getInstance().updateRemoteConfig(remoteConfig, adConfig == null ? null : map("ad_config", adConfig));
    }

    /**
     * Keys are followed by their values; a later duplicate wins, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** A listener of the given type that writes down the name of each callback it gets. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(final Class<T> type, final List<String> heard) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object methods are answered without recording: equals compares by identity,
                // hashCode gives the identity hash, and toString returns the type name.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
                }
                // Every other method returns null, so the recorder only suits callbacks with void
                // or object results; a method with a primitive result would throw when called.
                heard.add(method.getName());
                return null;
            }
        });
    }

    /**
     * Runs only tasks that are already due; the clock does not move forward.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
