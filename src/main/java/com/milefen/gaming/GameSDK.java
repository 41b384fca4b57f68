/*
 * Acts as the static entry point of a game SDK. initialize checks that it runs on the main thread,
 * reads switches from config and manifest meta-data, then has doInit on the single instance set up
 * local config, the channel, event dispatch, lifecycle tracking, analytics, a heartbeat thread and
 * OAID lookup. Most public statics read flags set during initialize or delegate to the AdManager
 * held by instance. ActivityLifecycleCallbacks turns activity starts and stops into foreground and
 * background events, and CrashHandler posts stack traces before ending the process. initNormalFunc
 * may run earlier on its own; doInit calls it again, and normalInitDone makes that second call
 * return at once.
 */
package com.milefen.gaming;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.dr.OaidApi;
import com.bytedance.dr.OaidFactory;
import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.Gson;
import com.kwai.monitor.payload.TurboHelper;
import com.milefen.gaming.adapter.AdapterInitializer;
import com.milefen.gaming.event.HeartbeatResponse;
import com.milefen.gaming.oaid.OaidFetcher;
import com.milefen.gaming.service.CoreServices;
import com.milefen.gaming.service.DeviceIdProvider;
import com.milefen.gaming.service.EventDispatcher;
import com.milefen.gaming.service.ForegroundTracker;
import com.milefen.gaming.service.HeartbeatTask;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.service.ServiceContext;
import com.milefen.gaming.toolbox.payment.PayTools;
import com.milefen.gaming.toolbox.realname.verifyname.VerifyName;
import com.milefen.gaming.toolbox.update.DownloadUtils;
import com.milefen.gaming.toolbox.update.UpdateManager;
import com.milefen.gaming.utils.AppInfoUtils;
import com.milefen.gaming.utils.DeviceUtils;
import com.milefen.gaming.utils.Logger;
import com.milefen.gaming.utils.NetworkUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

public class GameSDK {
    /**
     * Shared by static and instance code; its tag is separate from the "GalnovioSDK" tag passed
     * straight to Log.
     */
    private static Logger logger = new Logger("GalnovioSDK");

    /**
     * Created in doInit on the application's main looper; heartbeat callbacks post listener calls
     * through it so they run on the UI thread instead of the heartbeat thread.
     */
    private Handler mainHandler;
    private CrashHandler crashHandler;
    /**
     * Built once in doInit from the application context and shared by the EventDispatcher and the
     * HeartbeatTask.
     */
    private ServiceContext sessionInfo;
    private EventDispatcher eventTracker;
    private HeartbeatTask heartbeatTask;
    private AdapterInitializer adapterInitializer;
    private Application application;

    /**
     * Client APP's publisher key
     */
    private String appKey;
    /**
     * Final channel after doInit, where a non-empty channel embedded in the package can replace
     * the configured default; read by getChannel, initBytedance and initUmeng.
     */
    private String channel;
    /**
     * Filled by checkConfig; optional, since checkConfig does not reject an empty value and
     * GalnovioShare is then just not initialised.
     */
    private String wechatAppId;

    /**
     * Filled by checkConfig, which fails init when it is empty; later stored in LocalConfigManager
     * and passed to GalnovioEvents.
     */
    private String umAppKey;

    /**
     * Created when the class loads and not reassigned in this class, so static methods can reach
     * instance fields before initialize, though most of those fields stay null until doInit.
     */
    private static GameSDK instance = new GameSDK();
    /**
     * Set only by the three-argument initialize and may stay null; getOaidByBytedance,
     * initBytedance, initPromotion and downloadApk pass it on as it is.
     */
    private static Activity mainActivity;
    /**
     * Set in initialize before any config check; read by isdebugApk and by the AdTracker calls in
     * canShowInterstitial(String).
     */
    private static Context appContext;

    /**
     * flag indicates whether galnovioSDK is initialized.
     */
    private static boolean initialized = false;
    /**
     * Set at the end of initNormalFunc so the lifecycle callbacks and crash handler are registered
     * once, even when initialize runs again after a failed config check left initialized false.
     */
    private static boolean normalInitDone = false;

    private static boolean debuggable;
    private static boolean loggable;

    private boolean useCoin;

    /**
     * Set true by a delayed check ten seconds after the app goes to the background if it is still
     * there; cleared on every activity start.
     */
    public static boolean stopEvents = false;

    /**
     * Set by both heartbeat success callbacks, so it stays true once any heartbeat has succeeded.
     */
    private static boolean firstHeartBeatSuccess;
    /**
     * Read from the GALNOVIO_IGNORE_HUME meta-data flag; stays false when the manifest has no
     * meta-data.
     */
    private static boolean ignoreHume;
    /**
     * testIap and checkMode start from config strings read in initialize and can be overridden
     * later through setTestIap and setCheckMode.
     */
    private static boolean testIap;
    private static boolean checkMode;
    /**
     * Defaults from config: isOpenVerify and isOpenIndulge use these only as fallbacks for their
     * GalnovioConfig.getBoolean lookups.
     */
    private static boolean openVerify;
    private static boolean openIndulge;
    private AdManager adManager = new AdManager();
    /**
     * Static, so it can be set before initialize; each successful heartbeat's server timestamp
     * reaches it on the main thread through mainHandler.
     */
    private static ServerTimestampListerner timestampListener;

    public static String sAccountId;

    /**
     * Cached by getSimpleUserGroup after its first call, so a later change of device ID does not
     * move the user to the other group.
     */
    private static String simpleUserGroup;

    public static void setTimestampListerner(ServerTimestampListerner listerner) {
        timestampListener = listerner;
    }

    public interface ServerTimestampListerner {
        void onGetServerTimestamp(long timestamp);
    }

    /**
     * Private, so the instance created when the class loads is the only one.
     */
    private GameSDK() {
    }

    /**
     * Latched by handleOaid once a non-empty OAID is stored; after that, later handleOaid calls
     * return at once.
     */
    private static boolean oaidSaved = false;

    /**
     * Fallback OAID path through OaidFetcher, which answers in a callback; handleOaid then reads
     * the stored value from LocalConfigManager, not the oaid argument, which is only logged.
     */
    public static void getOaid() {
        // With the "mimo" ad network, OAID lookup waits until LocalConfigManager reports
        // isHaveStarted; initUmeng checks the same condition.
        if (GalnovioConfig.getAdNetwork().equals("mimo") && !LocalConfigManager.getInstance().isHaveStarted()) {
            return;
        }
        OaidFetcher oaidFetcher = new OaidFetcher();
        oaidFetcher.fetch(instance.application, new OaidFetcher.OaidListener() {
            @Override
            public void OnGetOaid(String oaid) {
                logger.infoLog("tongxinyuan oaid: " + oaid);
                handleOaid();
            }
        });
    }

    /**
     * Called from doInit after the heartbeat thread starts. It asks OaidFactory directly with
     * mainActivity as context; a non-empty result is stored and handled here, and otherwise the
     * lookup falls through to getOaid.
     */
    public static void getOaidByBytedance() {
        if (GalnovioConfig.getAdNetwork().equals("mimo") && !LocalConfigManager.getInstance().isHaveStarted()) {
            return;
        }
        OaidApi impl = OaidFactory.createOaidImpl(GameSDK.getMainActivity());
        if (null != impl) {
            String oaid = impl.getOaid(GameSDK.getMainActivity()).a;
            logger.infoLog("bytedance oaid: " + oaid);
            if (oaid != null && !TextUtils.isEmpty(oaid)) {
                LocalConfigManager.getInstance().setOaid(oaid);
                handleOaid();
                return;
            }
        }
        getOaid();
    }

    /**
     * Runs the activation step once an OAID lookup has answered. The latch is set only when the
     * stored OAID is non-empty, so after an empty answer the rest still runs this time and a later
     * call can run it again.
     */
    private static void handleOaid() {
        if (oaidSaved) return;

        if (LocalConfigManager.getInstance().getOaid() != null && LocalConfigManager.getInstance().getOaid().length() > 0) {
            oaidSaved = true;
        }


        // For builds whose default ad business is "max", the OAID is forwarded to GalnovioEvents
        // and activation waits for the GAID callback in doInit.
        if (GameSDK.isOverSeaApk()) {
            GalnovioEvents.setOaidToThird(LocalConfigManager.getInstance().getOaid());
        } else {
            // On Android 10 and newer, activation for non-"max" builds waits for this OAID step;
            // below Android 8 doInit activates directly, and Android 8 and 9 activate in
            // onRequestPermissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !LifecycleTracker.isActivated()) {
                LifecycleTracker.activate();
            }
        }
    }

    /**
     * delay is in seconds. Then the heartbeat's current wait ends and the next heartbeat goes at
     * once (an interrupted sleep falls through to it). heartbeatTask is assigned only in doInit,
     * so this needs a completed init.
     */
    static void delayResendHeartbeat(int delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds are turned into milliseconds, e.g. a delay of 30 sleeps 30000 ms.
                    Thread.sleep(delay * 1000);
                } catch (InterruptedException e) {
                    Log.e("GalnovioSDK", "sleep exception: ", e);
                }
                // Runs after an interrupted sleep as well, so an interruption just ends the delay
                // early.
                instance.heartbeatTask.setRunning(false);
            }
        }).start();
    }

    /**
     * Synchronized on the instance, so concurrent callers run one after another and the later one
     * only gets onFinished. initListener is replaced before the initialized check, so a repeated
     * call also sends later heartbeat callbacks to the new listener.
     */
    private synchronized void doInit(Application app, String key, String channelIn, final InitializeListener listener) {
        this.initListener = listener;

        if (initialized) {
            if (listener != null) {
                listener.onFinished();
            }
            Log.w("GalnovioSDK", String.format("%s already initialized with APP_KEY '%s'", SDK_NAME, key));
            return;
        }

        // Runs before checkConfig, so the lifecycle callbacks and crash handler are installed even
        // when the config check then fails and initialized stays false.
        initNormalFunc(app);

        // Besides validating, checkConfig loads umAppKey and wechatAppId into fields, which the
        // steps below rely on.
        if (!checkConfig(app)) {
            Log.e("GalnovioSDK", "!!!!!!!!!!!!!!!!!!!!!!");
            Log.e("GalnovioSDK", String.format("%s init failed.", SDK_NAME));
            Log.e("GalnovioSDK", "!!!!!!!!!!!!!!!!!!!!!!");
            return;
        }


        mainHandler = new Handler(app.getMainLooper());
        this.application = app;
        appKey = key;

        // Except on the "huawei" ad network, a channel embedded in the package takes precedence
        // over the configured one. TurboHelper is used for channels starting with "ks" or
        // "kuaishou", and HumeSDK otherwise. The meta-data flag GALNOVIO_IGNORE_HUME keeps the
        // configured channel. channelIn is non-empty here because initialize rejects an empty
        // default channel.
        if (!GalnovioConfig.getAdNetwork().equals("huawei")) {
            String builtinChannel = null;
            if (channelIn.startsWith("ks") || channelIn.startsWith("kuaishou")) {
                builtinChannel = TurboHelper.getChannel(app);
            } else {
                builtinChannel = HumeSDK.getChannel(app);
            }
            if (!ignoreHume) {
                if (builtinChannel != null && builtinChannel.length() > 0) {
                    channelIn = builtinChannel;
                }
            }
        }
        channel = channelIn;

        Log.i("GalnovioSDK", String.format("%s initialize with APP_KEY '%s' '%s'; SDK version is %s", SDK_NAME, key, channel, SDK_VERSION));
        // Runs after the channel is final because its InitConfig takes getChannel(), and after
        // application is set because it initialises with instance.application.
        initBytedance();
        // Launch time and launch count are updated once per successful init, not on repeated
        // calls, which return above.
        LocalConfigManager.getInstance().setLaunchTimestamp(System.currentTimeMillis());
        LocalConfigManager.getInstance().updateLaunchTimes();

        sessionInfo = new ServiceContext(this.application.getApplicationContext());

        eventTracker = new EventDispatcher(sessionInfo);

        Log.i("GalnovioSDK", String.format("did: %s, yluid: %s", DeviceUtils.getDid(app), LocalConfigManager.getInstance().getReUserID()));


        LocalConfigManager.getInstance().setUmAppkey(umAppKey);
        LocalConfigManager.getInstance().setInstallVersion(AppInfoUtils.getVersionName(appContext));
        LocalConfigManager.getInstance().setInstallChannel(channel);

        LocalConfigManager.setListener(new LocalConfigManager.LocalConfigManagerListener() {
            @Override
            public void onLocalConfigUpdated() {
            }

            private boolean mAdaptersInitialized = false;

            private void initAdapterConfigurations() {
                if (mAdaptersInitialized == false) {
                    logger.debugLog("initialize adapters");
                    try {
                        adapterInitializer.init(app.getApplicationContext());
                    } catch (Exception e) {
                        Log.e("GalnovioSDK", "fatal! Fail to init adapters");
                    }
                    mAdaptersInitialized = true;
                } else {
                    logger.debugLog("adapter config manager already initialized ");
                }
            }
        });

        // CoreServices and LifecycleTracker get the same EventDispatcher, so their events go
        // through one queue built on sessionInfo.
        CoreServices.init(app.getApplicationContext(), eventTracker);

        LifecycleTracker.init(app.getApplicationContext(), eventTracker);

        // Set before initUmeng and the heartbeat start, so isInitialized reports true, and
        // lifecycle callbacks begin calling PayTools, even if a later step throws; such a throw
        // ends up in initialize's catch.
        initialized = true;


        // Needs umAppKey, channel and eventTracker, which are all assigned above.
        initUmeng();

        heartbeatTask = new HeartbeatTask(app.getApplicationContext(), sessionInfo, eventTracker);


        // Both callbacks come from the heartbeat thread: onFinished and the timestamp listener are
        // posted to the main thread, while heartBeat is called directly on the thread delivering
        // the callback.
        heartbeatTask.setListener(new HeartbeatTask.HeartbeatListener() {
            @Override
            public void onFirstHeartbeatSuccess() {
                // For a first init, the caller's onFinished arrives only here, after the first
                // heartbeat succeeds, not when initialize returns.
                if (initListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initListener.onFinished();
                        }
                    });
                }
                firstHeartBeatSuccess = true;
            }

            @Override
            public void onHeartbeatSuccess(HeartbeatResponse res) {

                if (timestampListener != null) {
                    mainHandler.post(() -> notifyTimestamp(res));
                }

                if (initListener != null) {
                    // The track value is sent as text, e.g. a track of 3 reaches heartBeat as
                    // {"track": "3"}.
                    Map<String, String> param = new HashMap<>();
                    param.put("track", "" + res.getTrack());
                    initListener.heartBeat(param);
                }

                firstHeartBeatSuccess = true;
            }

            private void notifyTimestamp(HeartbeatResponse res) {
                timestampListener.onGetServerTimestamp(res.getServerTimestamp());
            }
        });

        // The heartbeat loop runs on its own thread. delayResendHeartbeat ends its current wait by
        // clearing its running flag.
        new Thread(heartbeatTask).start();

        getOaidByBytedance();


        // The GAID value itself is not used here; receiving it activates LifecycleTracker for
        // "max" builds that are not yet active.
        DeviceUtils.fetchGaid(app, new DeviceUtils.DeviceIdListener() {
            @Override
            public void onReceiveGaid(String gaid) {
                if (!LifecycleTracker.isActivated() && GameSDK.isOverSeaApk()) {
                    LifecycleTracker.activate();
                }
            }
        });

        logger.infoLog("is debug apk: " + isdebugApk());

        // A value made only of lowercase x, such as "xxxxx", is skipped like an empty one.
        if (wechatAppId != null && !wechatAppId.isEmpty() && !wechatAppId.matches("[x]{1,}")) {
            GalnovioShare.init(application, wechatAppId);
        }

        // Flushed after LifecycleTracker, CoreServices and analytics are set up, so queued
        // lifecycle events can be sent.
        LifecycleTracker.getInstance().flushPending();
        initPromotion();
        // Below Android 8 activation does not wait for the OAID or permission paths.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LifecycleTracker.activate();
        }
    }


    /**
     * Fails only when the analytic key or channel is missing; the channel value read here is
     * checked but not stored, since initialize reads the same key as defaultChannel.
     */
    private boolean checkConfig(Application app) {
        umAppKey = GalnovioConfig.getIdFromConfig(UM_APP_KEY);

        String umChannel = GalnovioConfig.getIdFromConfig(UM_DEFAULT_CHANNEL);
        wechatAppId = GalnovioConfig.getIdFromConfig(WECHAT_APPID_KEY);


        if (TextUtils.isEmpty(umAppKey)) {
            Log.e("GalnovioSDK", String.format("assets/config.properties does not contain %s or value is empty. Please check your config.properties", UM_APP_KEY));
            return false;
        }

        if (TextUtils.isEmpty(umChannel)) {
            Log.e("GalnovioSDK", String.format("assets/config.properties does not contain %s or value is empty. Please check your config.properties", UM_DEFAULT_CHANNEL));
            return false;
        }

        return true;
    }


    /**
     * Yooloo SDK name
     */
    private static final String SDK_NAME = "Galnovio SDK";
    /**
     * Yooloo SDK version
     */
    private static final String SDK_VERSION = "3.1.0";
    /**
     * 友盟 App Key
     */
    private static final String UM_APP_KEY = "mGameId_analytic_key";
    /**
     * 友盟 Channel
     */
    private static final String UM_DEFAULT_CHANNEL = "mGameId_analytic_channel";

    /**
     * 微信 AppId
     */
    private static final String WECHAT_APPID_KEY = "wechat_appid";

    /**
     * Ad pacing queries and interval updates delegate to adManager, which is created with the
     * instance when the class loads, so they do not depend on initialize.
     */
    public static String adParamsStr() {
        return instance.adManager.adParamsStr();
    }

    private static void startInit(Application app, String appKey, String defaultChannel, InitializeListener initializeListener) {
        instance.doInit(app, appKey, defaultChannel, initializeListener);
    }

    public static boolean canShowInterstitial() {
        return instance.adManager.canShowInterstitial();
    }

    /**
     * Reports the request to AdTracker, then reports allowed when canShow is true, then always
     * reports the check result, in that order.
     */
    public static boolean canShowInterstitial(String place) {
        boolean canShow = instance.adManager.canShowInterstitial(place);
        AdTracker.getInstance(appContext).onInterstitialRequest(place);
        AdTracker tracker = AdTracker.getInstance(appContext);
        if (canShow) {
            tracker.onInterstitialAllowed(place);
            tracker = AdTracker.getInstance(appContext);
        }
        tracker.onInterstitialCheckResult(canShow, place);
        return canShow;
    }


    public static boolean canShowInterstitialImage() {
        return instance.adManager.canShowInterstitialImage();
    }

    public static boolean canShowInterstitialInnerImage() {
        return instance.adManager.canShowInterstitialInnerImage();
    }

    public static boolean checkMode() {
        return checkMode;
    }

    /**
     * Independent of initialize; it only hands the application to ShareTrace.
     */
    public static void configShareTrace(Application application) {
        ShareTrace.init(application);
    }

    public static void downloadApk(String filename, String url, final UpdateManager.DownloadListener listener) {
        if (StringUtils.isEmpty(filename) || StringUtils.isEmpty(url) || !url.contains("http")) {
            logger.errorLog("please use correct name and url");
            if (listener != null) {
                listener.downloadFailed();
            }
            return;
        }
        DownloadUtils downloadUtils = new DownloadUtils(GameSDK.getMainActivity(), filename, url, new UpdateManager.DownloadListener() {

            @Override
            public void startDownload() {
                if (listener != null) {
                    listener.startDownload();
                }
            }

            @Override
            public void downloadProcess(int p) {
                if (listener != null) {
                    listener.downloadProcess(p);
                }
            }

            @Override
            public void downloadFailed() {
                if (listener != null) {
                    listener.downloadFailed();
                }
            }

            @Override
            public void downloadComplete() {
                if (listener != null) {
                    listener.downloadComplete();
                }
            }
        });
        downloadUtils.fileName = filename;
        downloadUtils.start();
    }

    /**
     * Defaults to false when the config has no "yl_force_verify" entry; isOpenVerify ORs it in.
     */
    public static boolean forceVerify() {
        return GalnovioConfig.getBoolean("yl_force_verify", false);
    }

    public static String getAccountId() {
        return sAccountId;
    }

    public static String getAppKey() {
        return instance.appKey;
    }

    public static String getAppName() {
        return AppInfoUtils.getAppName(getMainContext());
    }

    /**
     * Returns null until doInit assigns channel.
     */
    public static String getChannel() {
        return instance != null ? instance.channel : "";
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Returns null until initNormalFunc or doInit stores the application.
     */
    public static Context getMainContext() {
        return instance.application;
    }

    /**
     * 获取设备ID号
     *
     * @return
     */
    public static String getGalnovioDeviceId() {
        return DeviceIdProvider.getInstance().getDeviceId(getMainContext());
    }

    /**
     * Splits users in two by the last hex digit of the device ID: an even value gives "a", an odd
     * one "b". E.g. an ID ending in "7" gives 7 % 2 = 1, so "b"; one ending in "c" gives 12, so
     * "a"; an empty ID uses "0", so "a".
     */
    public static String getSimpleUserGroup() {
        if (simpleUserGroup == null) {
            String id = getGalnovioDeviceId();
            String sub = id.length() > 0 ? id.substring(id.length() - 1) : "0";
            simpleUserGroup = Integer.valueOf(sub, 16) % 2 == 0 ? "a" : "b";
        }
        return simpleUserGroup;
    }

    public static String getVersionName() {
        return AppInfoUtils.getVersionName(getMainContext());
    }

    /**
     * onFinished comes after the first successful heartbeat, or at once when init had already
     * completed; heartBeat comes with every successful heartbeat.
     */
    public interface InitializeListener {
        /**
         * notify app when initialization is done.
         */
        void onFinished();

        void heartBeat(Map track);
    }

    private static GalnovioAppListener appListener;

    /**
     * Called by the lifecycle callbacks when the count of started activities goes from 0 to 1 and
     * from 1 to 0.
     */
    public interface GalnovioAppListener {
        void inForeground();

        void inBackground();
    }

    /**
     * initialize Yooloo SDK, must be called in Main Thread(UI Thread).
     *
     * @param app application instance.
     */
    public static void initialize(Application app) {
        initialize(app, null);
    }

    /**
     * initialize Yooloo SDK, must be called in Main Thread(UI Thread).
     *
     * @param app application instance.
     */
    public static void initialize(Application app, Activity activity, InitializeListener listener) {
        // Stored before init so initNormalFunc can count this activity as started and resumed if
        // it is already on screen.
        mainActivity = activity;
        initialize(app, listener);
    }

    InitializeListener initListener;

    /**
     * initialize Yooloo SDK, must be called in Main Thread(UI Thread).
     *
     * @param app               application instance.
     * @param initializeListener observer to get notified when SDK initialization is done.
     */
    public static void initialize(Application app, InitializeListener initializeListener) {

        // Any Throwable inside, including one from doInit, is caught and logged here instead of
        // reaching the caller, so success has to be read from isInitialized or onFinished.
        Log.i("GalnovioSDK", "start init");
        try {
            // Looper comparison: on any other thread the call only logs and returns, with nothing
            // set up.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                Log.e("GalnovioSDK", String.format("%s can only be initialized on the main thread.", SDK_NAME));
                return;
            }


            // Runs before any check, so DeviceUtils is initialised even when the config turns out
            // to be incomplete.
            DeviceUtils.init(app);

            appContext = app.getApplicationContext();
            ApplicationInfo ai = null;
            try {
                ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                logger.errorLog(e.toString());
            }
            // Null when the package lookup failed or the manifest has no meta-data; the meta-data
            // flags then keep their previous values.
            Bundle bundle = ai != null ? ai.metaData : null;


            String appKey = GalnovioConfig.getIdFromConfig("mYLAppKey");
            String defaultChannel = GalnovioConfig.getIdFromConfig("mGameId_analytic_channel");
            String verfySwitch = GalnovioConfig.getIdFromConfig("mOpen_verify");
            // Only the exact, case-sensitive string "true" enables a switch; "TRUE", any other
            // value or a missing key gives false.
            if (verfySwitch != null && verfySwitch.equals("true")) {
                GameSDK.openVerify = true;
            } else {
                GameSDK.openVerify = false;
            }
            String indulgeSwitch = GalnovioConfig.getIdFromConfig("mOpen_indulge");

            if (indulgeSwitch != null && indulgeSwitch.equals("true")) {
                GameSDK.openIndulge = true;

            } else {
                GameSDK.openIndulge = false;
            }
            Log.i("GalnovioSDK", "open verify: " + verfySwitch + " open indulge: " + indulgeSwitch);

            String chkMode = GalnovioConfig.getIdFromConfig("mCheck_mode");
            if (chkMode != null && chkMode.equals("true")) {
                GameSDK.checkMode = true;

            } else {
                GameSDK.checkMode = false;
            }
            String testIap = GalnovioConfig.getIdFromConfig("mIap_debugable");
            if (testIap != null && testIap.equals("true")) {
                GameSDK.testIap = true;
            } else {
                GameSDK.testIap = false;
            }
            if (bundle != null) {
                debuggable = bundle.getBoolean("GALNOVIO_DEBUGABLE", false);
                loggable = bundle.getBoolean("GALNOVIO_LOGGABLE", false);
                ignoreHume = bundle.getBoolean("GALNOVIO_IGNORE_HUME");
            }

            // The switches above are already set when this check fails, so they take effect even
            // though init stops here.
            if (TextUtils.isEmpty(appKey)) {
                Log.e("GalnovioSDK", String.format("assets/config.properties does not contain %s or value is empty. Please check your config.properties", "mYLAppKey"));
                return;
            }

            if (TextUtils.isEmpty(defaultChannel)) {
                Log.e("GalnovioSDK", String.format("assets/config.properties does not contain %s or value is empty. Please check your config.properties", "mGameId_analytic_channel"));
                return;
            }


            // Reached only with a non-empty appKey and defaultChannel, which doInit's channel
            // handling relies on.
            startInit(app, appKey, defaultChannel, initializeListener);
        } catch (Throwable t) {
            Log.e("GalnovioSDK", "Fail to initialize Game SDK", t);
            logger.printStackTrace(t);
        }
        // Logged after startInit returns or after a caught failure, but not after the early
        // returns inside the try.
        Log.i("GalnovioSDK", "complete init");
    }

    public static boolean isCloseSplashAd() {
        return LocalConfigManager.getInstance().isShouldCloseSplash();
    }

    public static boolean isDebugable() {
        return debuggable;
    }

    public static boolean isFirstHeartBeatSuccess() {
        return firstHeartBeatSuccess;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isLoggable() {
        return loggable;
    }

    /**
     * Always false while verification is off, e.g. when testIap is true; otherwise the config
     * value "yl_open_indulge" decides, falling back to openIndulge, and checkMode forces it on.
     */
    public static boolean isOpenIndulge() {
        if (!isOpenVerify()) {
            return false;
        }
        return GalnovioConfig.getBoolean("yl_open_indulge", GameSDK.openIndulge) || GameSDK.checkMode();
    }

    /**
     * testIap turns verification off whatever else is set; otherwise any of the "yl_open_verify"
     * config value (defaulting to openVerify), checkMode or forceVerify turns it on.
     */
    public static boolean isOpenVerify() {

        if (isTestIap()) {
            return false;
        }
        return GalnovioConfig.getBoolean("yl_open_verify", GameSDK.openVerify) || GameSDK.checkMode() || forceVerify();
    }

    /**
     * Reads config on each call; only the exact value "max" counts.
     */
    public static boolean isOverSeaApk() {
        String adNetwork = GalnovioConfig.getIdFromConfig("mDefaultAdBusiness");
        if (adNetwork != null && adNetwork.equals("max")) {
            return true;
        }
        return false;
    }

    public static boolean isTestIap() {
        return testIap;
    }

    public static boolean isUseCoin() {
        return instance.useCoin;
    }

    /**
     * Reads the manifest FLAG_DEBUGGABLE, separate from the GALNOVIO_DEBUGABLE meta-data behind
     * isDebugable; returns false when appContext is not set yet.
     */
    public static boolean isdebugApk() {
        try {
            ApplicationInfo info = appContext.getApplicationInfo();
            return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Package-level twin of isInitialized, reading the same flag.
     */
    static boolean isInitFlagSet() {
        return initialized;
    }

    public static String lastShowAdStr() {
        return instance.adManager.lastShowAdStr();
    }

    public static boolean netIsConnected() {
        return NetworkUtils.isConnected(getMainContext());
    }

    /**
     * Activation path for non-"max" builds on Android 8 and 9, run once a permission result
     * arrives, if not yet activated.
     */
    public static void onRequestPermissions(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("GalnovioSDK", "onRequestPermissions: " + requestCode + " version: " + Build.VERSION.SDK_INT);

        if (!isOverSeaApk() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !LifecycleTracker.isActivated()) {
            LifecycleTracker.activate();
        }

    }

    /**
     * Defaults to true when the config has no "yl_pay_indulge" entry; testIap turns it off.
     */
    public static boolean openPayIndulge() {
        if (isTestIap()) {
            return false;
        }
        return GalnovioConfig.getBoolean("yl_pay_indulge", true);
    }


    public static void setAccountId(String accountId) {
        GameSDK.sAccountId = accountId;
        logger.infoLog("accountid: " + GameSDK.sAccountId);
    }

    public static void setAppListener(GalnovioAppListener listener) {
        appListener = listener;
    }

    /**
     * Overrides the config value from initialize and feeds isOpenVerify and isOpenIndulge.
     */
    public static void setCheckMode(boolean cmode) {
        GameSDK.checkMode = cmode;
    }

    public static void setTestIap(boolean iap) {
        GameSDK.testIap = iap;
    }

    public static void setUseCoin(boolean flag) {
        instance.useCoin = flag;
    }

    public static void shouldCloseSplashAd(boolean shouldClose) {
        LocalConfigManager.getInstance().setShouldCloseSplash(shouldClose);
    }

    public static void updateLastInterstitialImageInterval() {
        instance.adManager.updateLastInterstitialImageInterval();
    }

    public static void updateLastInterstitialInnerImageInterval() {
        instance.adManager.updateLastInterstitialInnerImageInterval();
    }

    public static void updateLastInterstitialInterval() {
        instance.adManager.updateLastInterstitialInterval();
    }

    public static void updateLastRewardVideoInterval() {
        instance.adManager.updateLastRewardVideoInterval();
    }

    /**
     * Called from initNormalFunc, which normalInitDone limits to one run per process.
     */
    public void initCrashHandler(Application application) {
        crashHandler = new CrashHandler();
        crashHandler.init(application);
    }

    /**
     * The config value must hold a "#" with a non-empty part before it; e.g. "abc#name" gives the
     * ID "abc", while a value without "#" splits into one part and only the error below is logged.
     */
    public static void initBytedance() {
        String vid = GalnovioConfig.getIdFromConfig("toutiao_id_key");
        if (vid != null) {
            String[] idName = vid.split("#");
            if (idName != null && idName.length > 1) {
                vid = idName[0];
                logger.infoLog("toutiao_id_key: " + vid);
                if (vid != null && vid.length() > 0) {
                    InitConfig config = new InitConfig(vid, getChannel());
                    config.setUriConfig(0);

                    config.setAutoTrackEnabled(true);
                    config.setLogEnable(true);
                    config.setMacEnable(true);
                    config.setEnablePlay(true);
                    AppLog.setEncryptAndCompress(true);

                    BDConvert.getInstance().init(instance.application, AppLog.getInstance());
                    AppLog.init(instance.application, config, getMainActivity());
                    // Ties the analytics user to the same ID that getGalnovioDeviceId returns.
                    AppLog.setUserUniqueID(getGalnovioDeviceId());
                    return;
                }
            }
        }


        logger.errorLog("please add toutiao_id_key in config");
    }

    /**
     * Skipped under the same "mimo" gate as the OAID lookup; because it is public and static, the
     * caller can run it once the gate opens.
     */
    public static void initUmeng() {
        if (GalnovioConfig.getAdNetwork().equals("mimo") && !LocalConfigManager.getInstance().isHaveStarted()) {
            return;
        }
        Context context = instance.application.getApplicationContext();
        // Always uses the production environment with the umAppKey, channel and eventTracker from
        // doInit.
        GalnovioEvents.init(context, instance.umAppKey, instance.channel, Environment.Production, instance.eventTracker);
    }

    // the promotion module is optional, so it is looked up by reflection
    private static void initPromotion() {
        // Called as a static method with the main activity, which may be null, as its Context; any
        // failure, including the class being absent, is only logged.
        try {
            Class.forName("com.galvarel.sdk.promotion.GalnovioPromotion")
                    .getMethod("initWithKey", Context.class, String.class)
                    .invoke(null, getMainActivity(), getAppKey());
        } catch (Exception e) {
            logger.infoLog(e.toString());
        }
    }

    /**
     * Public, so it can run before initialize; it stores the application, initialises
     * LocalConfigManager and records the current time as install time, then registers the
     * lifecycle callbacks and crash handler.
     */
    public static void initNormalFunc(Application application) {
        if (normalInitDone) {
            return;
        }
        instance.application = application;
        LocalConfigManager.init(application.getApplicationContext());
        LocalConfigManager.getInstance().setInstallTime(System.currentTimeMillis());

        ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks(application);
        application.registerActivityLifecycleCallbacks(callbacks);
        // The launch screen is on screen already when init follows the privacy consent: count its
        // start and resume, as on a launch that needs no consent.
        if (mainActivity != null && mainActivity.getWindow().getDecorView().isAttachedToWindow()) {
            callbacks.onActivityStarted(mainActivity);
            callbacks.onActivityResumed(mainActivity);
        }
        normalInitDone = true;
        instance.initCrashHandler(application);
    }

    /**
     * Tracks two things: a started-activity counter for app-level foreground and background
     * changes, and process-importance checks on pause and stop for the become-active and
     * resign-active events.
     */
    private static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Result of the last isAppOnForeground check from pause or stop; when true, the next
         * resume skips the become-active events, so moving between activities of a foreground
         * process is not counted again.
         */
        private boolean mLastStopIsForeground = false;
        /**
         * Ensures onAppLaunch fires only on the first resume seen by this callbacks object.
         */
        private boolean mIsFirstRun = true;
        /**
         * E.g. A starts (1), B starts (2), A stops (1): no background event; only when B stops too
         * (0) does the app go to the background.
         */
        private int activityStartCount = 0;
        /**
         * Starts true so the first start counts as coming to the foreground; the delayed stop
         * check also reads it.
         */
        private boolean isInBack = true;
        private String launchDate;
        private Application mApp;

        ActivityLifecycleCallbacks(Application application) {
            mApp = application;
        }

        /**
         * True when any running process with foreground importance has a name starting with the
         * package name, so subprocesses count too; a null process list or any Throwable gives
         * false, and the Throwable is reported to CoreServices.
         */
        private boolean isAppOnForeground(Context context) {
            try {
                ActivityManager activityManager =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses =
                        activityManager.getRunningAppProcesses();
                if (appProcesses == null) {
                    return false;
                }
                String packageName = AppInfoUtils.getPackageName(context);
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // The name of the process that this object is associated with.
                    if (appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            appProcess.processName.startsWith(packageName)) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                CoreServices.reportException(e, "isAppOnForeground");
            }
            return false;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


        }


        @Override
        public void onActivityStarted(Activity activity) {

            activityStartCount = activityStartCount + 1;
            // Only the 0 to 1 transition counts as the app coming to the front.
            if (activityStartCount == 1) {

                if (isInBack == true) {
                    isInBack = false;
                    LifecycleTracker.getInstance().onForeground();
                    Log.i("GalnovioSDK", "onActivityStarted: ");
                    GalnovioEvents.appInForeground();
                    // PayTools is given the activity that comes to the front, for the store's
                    // screens. This happens only after a successful init.
                    if (GameSDK.isInitialized()) {
                        PayTools payTools = PayTools.getInstance(activity);
                        payTools.onResp(null);
                    }

                }

                if (appListener != null) {
                    appListener.inForeground();
                }
                VerifyName.getInstance().inForegound();

            }
            // Cleared on every start, which undoes the effect of a delayed background check that
            // has already fired.
            GameSDK.stopEvents = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Becoming active is reported only when the last pause or stop found the process out
            // of the foreground.
            if (!mLastStopIsForeground) {
                ForegroundTracker.getInstance().onForeground(mApp.getApplicationContext());

                LifecycleTracker.getInstance().onBecomeActive();
            }

            if (mIsFirstRun) {
                //first run
                LifecycleTracker.getInstance().onAppLaunch();
                mIsFirstRun = false;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

            // Checked on every pause so the following resume or stop knows whether the process
            // stayed in front.
            mLastStopIsForeground = isAppOnForeground(activity.getApplicationContext());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount = activityStartCount - 1;
            // Only the 1 to 0 transition counts as the app going to the background.
            if (activityStartCount == 0) {
                isInBack = true;
                LifecycleTracker.getInstance().onBackground();
                GalnovioEvents.appInBackground();
                if (appListener != null) {
                    appListener.inBackground();
                }
                VerifyName.getInstance().inBackground();
                // Uses the calling thread's looper; after 10 s stopEvents is set only if the app
                // is in the background then. E.g. background at 0 s and foreground at 4 s leave it
                // false at 10 s; going back at 6 s lets the task from 0 s set it at 10 s.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isInBack == true) {
                            stopEvents = true;
                        }
                    }
                }, 10 * 1000);
            }
            // Checked after every stop, not only the last, so resign-active follows the process
            // state rather than the counter.
            mLastStopIsForeground = isAppOnForeground(activity.getApplicationContext());
            if (!mLastStopIsForeground) {
                ForegroundTracker.getInstance().onBackground();
                LifecycleTracker.getInstance().onResignActive();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Fires on every activity destroy, not only the last one.
            LifecycleTracker.getInstance().onTerminate();

        }
    }

    /**
     * Installed by initCrashHandler. The previous default handler gets the exception only when
     * handleException returns false, which happens only for a null throwable, since a non-null one
     * leads to uploadToServer ending the process.
     */
    public class CrashHandler implements Thread.UncaughtExceptionHandler {

        /**
         * The default exception handler of the system, if it is not handled by the current Thread Exception, the system default exception handler handles the exception
         */
        private Thread.UncaughtExceptionHandler mDefaultHandler;
        /**
         * Context environment
         */
        private Context mContext;

        private Map<String, String> infos = new HashMap<String, String>();

        /**
         * Initialization, registers its instance of context to the current Thread
         *
         * @param context
         */
        public void init(Context context) {
            mContext = context;
            // Get the current default exception handler for the system
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The previous default is kept in mDefaultHandler before this replaces it, so
            // uncaughtException can pass exceptions on to it.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        /**
         * When the UncaughtException occurs, use the method
         *
         * @param ex
         * @return true: if you process this exception information; otherwise false.
         */
        private boolean handleException(Throwable ex) {

            if (ex == null) {
                return false;
            }

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // Walks the cause chain, printing each throwable's trace into one shared buffer.
            do{
                ex.printStackTrace(printWriter);
                ex = ex.getCause();
            }while (ex != null);
            printWriter.close();
            String result = stringWriter.toString();


            Map<String, String> param = new HashMap<>();
            param.put("stack", result);
            // Sent as a JSON object with a single "stack" field holding the whole trace text.
            String mapString = new Gson().toJson(param, Map.class);

            uploadToServer(mapString);

            return true;
        }

        private void uploadToServer(String param) {

            String ts = System.currentTimeMillis() + "";
            // Built as base URL + app key + "/crash" + timestamp with no separator before the
            // timestamp, e.g. base B, key K and time 123 give B + "K/crash123".
            String url = GalnovioConfig.getIdFromConfig("gcp_base_url") + GalnovioConfig.getIdFromConfig("mYLAppKey") + "/crash" + ts;

            // 15-second connect and read timeouts limit how long the crashing thread waits before
            // the process is ended.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            OkHttpClient mOkHttpClient = builder.build();

            RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), param);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            try {
                // Runs synchronously on the crashing thread; only a 200 status is logged as
                // success.
                Response response = mOkHttpClient.newCall(request).execute();
                if (response.code() == 200) {
                    logger.infoLog("uploadtoserver success");
                }
            } catch (Exception e) {
                logger.errorLog("uploadtoserver error", e);
            }
            // Ends the process whether or not the upload worked.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // A non-null exception is handled above and ends the process, so the chained handler
            // only sees a null one.
            if (!handleException(ex) && mDefaultHandler != null) {
                // if the user does not handle the exception, the system default exception handler handles the exception
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }

    }

}
