/*
 * Initializes the ad network adapter picked by the ad type from GalnovioAdapterManager, plus a
 * gaming adapter that runs for every type. Each adapter is reached by reflection, by class name
 * and a static initSDK, so an adapter missing from the build only raises ClassNotFoundException,
 * which most helpers ignore silently. init stores the context in sContext, which other helpers
 * read instead of taking a context, so init must run before them. onEvent forwards a named event
 * to GalnovioEvents the same reflective way.
 */
package com.milefen.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galvarel.common.GalnovioGamingSDKBridge;
import com.milefen.adsdk.adapter.GalnovioAdapterManager;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.service.LocalConfigManager;

import java.lang.reflect.Method;

public class GalnovioAdSDK {

    private static final String TAG = "GalnovioSDK";
    /**
     * Set first thing in init; initGamingOvhSDK, initMetaSDK and getValueFromKey read it instead
     * of taking a context, so they depend on init having run.
     */
    private static Context sContext;
    
    public static void init(Context context, String sdkAppId, String sdkAppKey) {
        sContext = context;
        // Runs for every ad type, before the type-specific step, and relies on sContext being set
        // on the line above.
        initGamingOvhSDK();
        // A type matched by none of the branches below gets no network init, only the gaming
        // adapter step above.
        GalnovioAdapterManager.GalnovioAdType adType = GalnovioAdapterManager.getInstance(context).currentAdType();
        if (adType == GalnovioAdapterManager.GalnovioAdType.OPENUNION) {
            initOpenUnionSDK(context);
        } else if (adType == GalnovioAdapterManager.GalnovioAdType.TOPON || adType == GalnovioAdapterManager.GalnovioAdType.HUAWEI || adType == GalnovioAdapterManager.GalnovioAdType.TAPTAP) {
            initToponSDK(context, sdkAppId, sdkAppKey);
        } else if (adType == GalnovioAdapterManager.GalnovioAdType.META) {
            initMetaSDK(sdkAppId);
        } else if (adType == GalnovioAdapterManager.GalnovioAdType.MIMO) {
            initMimoSDK(context, sdkAppId);
        } else if (adType == GalnovioAdapterManager.GalnovioAdType.MAX) {
            initMaxSDK(context);
        } else if (adType == GalnovioAdapterManager.GalnovioAdType.SIGMOB) {
            initSigmobSDK(context, sdkAppId);
        }
        // A separate second step: two of the types initialized through the shared adapter above
        // also get their own adapter init afterwards.
        if (adType == GalnovioAdapterManager.GalnovioAdType.HUAWEI) {
            initHuaweiSDK(context);
        } else if (adType == GalnovioAdapterManager.GalnovioAdType.TAPTAP) {
            // The client id comes from config rather than from init's arguments; null or empty
            // only logs an error and skips the init. The context is cast to Activity here, so for
            // this type it must be one.
            String clientId = GalnovioConfig.getIdFromConfig("tap_client_id");
            if (clientId != null && clientId.length() > 0) {
                initTaptapSDK((Activity) context, clientId);
            } else {
                Log.e(TAG, "init: tap_client_id should in config.properties");
            }
        }
    }

    /**
     * The target is a static method, hence the null receiver in invoke. Unlike most helpers here,
     * a missing adapter class is printed too.
     */
    public static void setNetworkLogDebug(boolean isDebug) {
        try {
            Class<?> target = Class.forName("com.galnovio.topono.AdapterTopon");
            Method method = target.getMethod("setNetworkLogDebug", boolean.class);
            method.invoke(null, isDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppName() {
        return GameSDK.getAppName();
    }

    /**
     * methodName must name a public GalnovioEvents method that takes one String. Each call builds a
     * new instance through the public no-arg constructor. Failures are printed, never thrown.
     */
    static void onEvent(String methodName, String message) {
        try {
            Class<?> target = Class.forName("com.milefen.gaming.GalnovioEvents");
            Method method = target.getMethod(methodName, String.class);
            method.invoke(target.getConstructor().newInstance(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A ClassNotFoundException means the adapter is not in the build and is ignored silently; any
     * other failure, including one thrown inside initSDK, is printed.
     */
    private static void initToponSDK(Context context, String toponAppId, String toponAppKey) {
        try {
            Class<?> target = Class.forName("com.galnovio.topono.AdapterTopon");
            Method method = target.getMethod("initSDK", Context.class, String.class, String.class);
            method.invoke(null, context, toponAppId, toponAppKey);
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other init helpers, this one prints every exception, including a missing adapter
     * class.
     */
    private static void initSigmobSDK(Context context, String sdkAppId) {
        try {
            Class<?> target = Class.forName("com.galnovio.sigmobadapter.AdapterSigmob");
            Method method = target.getMethod("initSDK", Context.class, String.class);
            method.invoke(null, context, sdkAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when GameSDK.isOverSeaApk() is true.
     */
    public static void becomeMyUser() {
        if (!GameSDK.isOverSeaApk()) {
            try {
                Class<?> target = Class.forName("com.galnovio.topono.AdapterTopon");
                Method method = target.getMethod("becomeMyUser");
                method.invoke(null);
                // The flag makes the ad reload happen once: after it is set, later calls only
                // repeat the adapter call. If the adapter class is missing, the exception comes
                // before this point and the flag stays unset.
                if (!LocalConfigManager.getInstance().userIsTrack()) {
                    LocalConfigManager.getInstance().setUserIsTrack(true);
                    GalnovioGamingSDKBridge.getInstance().reloadAd();
                }
            } catch (Exception e) {
                if (e.getClass() != ClassNotFoundException.class) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * sContext must be an Activity; the cast is outside the try, so a ClassCastException reaches
     * the caller of init.
     */
    private static void initMetaSDK(String metaAppId) {
        Application application = ((Activity)sContext).getApplication();
        try {
            Class<?> target = Class.forName("com.galnovio.metaadapter.AdapterMeta");
            Method method = target.getMethod("initSDK", Application.class, String.class);
            method.invoke(null, application, metaAppId);
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                e.printStackTrace();
            }
        }
    }

    private static void initMimoSDK(Context context, String mimoAppId) {
        try {
            Class<?> target = Class.forName("com.galnovio.mimoadapter.AdapterMimo");
            Method method = target.getMethod("initSDK", Context.class, String.class);
            method.invoke(null, context, mimoAppId);
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                e.printStackTrace();
            }
        }
    }

    private static void initMaxSDK(Context context) {
        try {
            Class<?> target = Class.forName("com.galnovio.maxadapter.AdapterMax");
            Method method = target.getMethod("initSDK", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                e.printStackTrace();
            }
        }
    }

    private static void initHuaweiSDK(Context context) {
        try {
            Class<?> target = Class.forName("com.milefen.huaweiadapter.AdapterHuawei");
            Method method = target.getMethod("initSDK", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not part of init's dispatch, so callers invoke it on their own; it still needs init to have
     * set sContext, because getValueFromKey reads it.
     */
    public static void initAdOvhSDK(Context context) {
        try {
            Class<?> target = Class.forName("com.galnovio.ovhadapter.AdapterOVH");
            Method method = target.getMethod("initSDK", Context.class, String.class);
            // The app id comes from the manifest meta-data key GALNOVIO_OPPO_APPID, or "" when the
            // key is absent.
            method.invoke(null, context, getValueFromKey("GALNOVIO_OPPO_APPID"));
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                Log.e(TAG, "initAdOvhSDK: ", e);
            }
        }
    }

    public static void initOpenUnionSDK(Context context) {
        try {
            Class<?> target = Class.forName("com.galnovio.openunionadapter.AdapterOpenUnion");
            Method method = target.getMethod("initSDK", Context.class, String.class);
            // The app id is taken from the adapter manager's ad config, not from init's arguments.
            method.invoke(null, context, GalnovioAdapterManager.getInstance(context).getAdConfig().getAppid());
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                Log.e(TAG, "initOpenUnionSDK: ", e);
            }
        }
    }

    public static void initOhayooSDK(Context context) {
        try {
            Class<?> target = Class.forName("com.milefen.ohayooadapter.OhayooAdapter");
            Method method = target.getMethod("initSDK", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                Log.e(TAG, "initOhayooSDK: ", e);
            }
        }
    }

    public static void initTaptapSDK(Activity activity, String clientId) {
        try {
            Class<?> target = Class.forName("com.milefen.taptapadapter.AdapterTaptap");
            Method method = target.getMethod("initSDK", Activity.class, String.class);
            method.invoke(null, activity, clientId);
        } catch (Exception e) {
            if (e.getClass() != ClassNotFoundException.class) {
                Log.e(TAG, "initTaptapSDK: ", e);
            }
        }
    }

    /**
     * Called first in init and uses the stored context rather than a parameter.
     */
    private static void initGamingOvhSDK() {
        GalnovioGameAdapter.getInstance().initOVH(sContext);
    }

    /**
     * Reads the application's manifest meta-data. Returns "" when the key is absent, and also when
     * any step throws, for example when the application has no meta-data bundle and metaData is
     * null; the exception is printed.
     */
    public static String getValueFromKey(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
