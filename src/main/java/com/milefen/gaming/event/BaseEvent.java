/*
 * Common envelope for every analytics event. The context constructor snapshots app, OS, screen,
 * device identifiers, network, channel, stored user settings and A/B test group into Gson-exposed
 * fields, and subclasses put their payloads into dataList. toJson serializes only @Expose fields,
 * with HTML escaping off, or returns a preset cached string. fromJson reads JSON back with the
 * same exposure rule. A static counter hands out increasing sequence numbers that the payload
 * builders record as event_sn.
 */
package com.milefen.gaming.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.umeng.commonsdk.UMConfigure;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.LifecycleTracker;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.GalnovioEvents;
import com.milefen.gaming.oaid.OaidFetcher;
import com.milefen.gaming.service.DeviceIdProvider;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.service.ProductIdProvider;
import com.milefen.gaming.utils.AppInfoUtils;
import com.milefen.gaming.utils.DeviceUtils;
import com.milefen.gaming.utils.Logger;
import com.milefen.gaming.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class BaseEvent<T> {

    private static Logger logger = new Logger("GalnovioSDK");

    @SerializedName("ak")
    @Expose
    private String appKey;

    @SerializedName("svc")
    @Expose
    private int serviceId;

    /**
     * Package-private so subclasses can set it after calling super. The base constructor leaves it
     * null.
     */
    @SerializedName("mt")
    @Expose
    String moduleType;

    @SerializedName("pkg")
    @Expose
    private String packageName;

    @SerializedName("dname")
    @Expose
    private String displayName;

    @SerializedName("vn")
    @Expose
    private String versionName;

    @SerializedName("vc")
    @Expose
    private int versionCode;

    @SerializedName("pf")
    @Expose
    private String platform;

    @SerializedName("osv")
    @Expose
    private String osVersion;

    @SerializedName("osvc")
    @Expose
    private int osVersionCode;

    @SerializedName("tz")
    @Expose
    private String timezone;

    @SerializedName("ts")
    @Expose
    private long timestamp;

    @SerializedName("lang")
    @Expose
    private String language;

    @SerializedName("dt")
    @Expose
    private String deviceType;

    @SerializedName("density")
    @Expose
    private float density;

    @SerializedName("screen")
    @Expose
    private String screen;

    @SerializedName("imei")
    @Expose
    private String imei;

    @SerializedName("aid")
    @Expose
    private String androidId;

    @SerializedName("aaid")
    @Expose
    private String androidAdvertisingId;

    @SerializedName("idfa")
    @Expose
    private String idfa;

    @SerializedName("yldid")
    @Expose
    private String deviceId;

    @SerializedName("ua")
    @Expose
    private String userAgent;

    @SerializedName("man")
    @Expose
    private String manufacturer;

    @SerializedName("model")
    @Expose
    private String model;

    @SerializedName("carrier")
    @Expose
    private String carrier;

    @SerializedName("nt")
    @Expose
    private String networkType;

    @SerializedName("imsi")
    @Expose
    private String imsi;

    @SerializedName("pid")
    @Expose
    private String productId;

    @SerializedName("channel")
    @Expose
    private String channel;

    @SerializedName("o")
    @Expose
    private String os;
    @SerializedName("umid")
    @Expose
    private String umid;
    @SerializedName("at")
    @Expose
    private long activationTime;
    @SerializedName("uak")
    @Expose
    private String umAppKey;
    /**
     * Holds the subclass payloads and is serialized under "data". Subclasses replace the empty
     * list made in the constructor with a one-element list.
     */
    @SerializedName("data")
    @Expose
    List<T> dataList;
    @SerializedName("uid")
    @Expose
    private Long userId;
    @SerializedName("iv")
    @Expose
    private String installVersion;
    @SerializedName("ic")
    @Expose
    private String installChannel;
    @SerializedName("puid")
    @Expose
    private Long parentUserId;
    @SerializedName("status")
    @Expose
    private Integer userStatus;
    @SerializedName("bi")
    @Expose
    private String buildInfo;
    @SerializedName("oaid")
    @Expose
    private String oaid;
    /**
     * Has no Expose annotation, so it is never serialized. Once set, toJson returns it verbatim
     * and ignores any later field changes.
     */
    private String cachedJson = null;
    @SerializedName("is")
    @Expose
    private boolean initialized;
    /**
     * Gson skips this field both ways because serialize and deserialize are false. pageName below
     * lacks Expose and is skipped too.
     */
    @Expose(serialize = false, deserialize = false)
    private int pageIndex;
    private String pageName;

    /**
     * Shared by all events in the process and only advanced inside nextEventSequence under the
     * class lock. It starts at 0, so the first number handed out is 1.
     */
    static long sequence = 0;

    @SerializedName("u_gender")
    @Expose
    private String userGender;
    @SerializedName("u_age")
    @Expose
    private String userAge;
    @SerializedName("huoshanAppKey")
    @Expose
    private String huoshanAppKey;
    @SerializedName("userUniqueId")
    @Expose
    private String userUniqueId;
    @SerializedName("ug")
    @Expose
    private String userGroup;
    @SerializedName("gaid")
    @Expose
    private String gaid;
    @SerializedName("afid")
    @Expose
    private String afId;
    @SerializedName("lon")
    @Expose
    private String longitude;
    @SerializedName("lat")
    @Expose
    private String latitude;

    /**
     * Leaves every field at its default, collecting no device data.
     */
    public BaseEvent() {

    }

    public BaseEvent(Context context) {
        appKey = GameSDK.getAppKey();
        serviceId = 134;
        packageName = AppInfoUtils.getPackageName(context);
        displayName = AppInfoUtils.getAppName(context);
        versionName = AppInfoUtils.getVersionName(context);
        versionCode = AppInfoUtils.getVersionCode(context);
        platform = "android";

        osVersion = Build.VERSION.RELEASE;
        osVersionCode = Build.VERSION.SDK_INT;

        timezone = TimeZone.getDefault().getID();
        timestamp = System.currentTimeMillis();
        language = DeviceUtils.getLanguage();
        deviceType = DeviceUtils.isTablet(context) ? "table" : "phone";
        DisplayMetrics dm = DeviceUtils.getDisplayMetrics(context);
        density = dm.density;
        // Width comes before height, e.g. 1080 by 2340 pixels gives "1080x2340".
        screen = dm.widthPixels + "x" + dm.heightPixels;
        imei = DeviceUtils.getImei(context);
        androidId = DeviceUtils.getAndroidId(context);
        androidAdvertisingId = DeviceUtils.getAdvertisingId(context);
        // Falls back to the Android id when the IMEI is null or empty.
        idfa = TextUtils.isEmpty(imei) ? DeviceUtils.getAndroidId(context)  : imei;
        deviceId = DeviceIdProvider.getInstance().getDeviceId(context);
        // The user agent is collected only before activation. Afterwards the field stays null, and
        // Gson leaves null fields out of the JSON by default.
        if (!LifecycleTracker.isActivated()) {
            userAgent = DeviceUtils.getUserAgent(GameSDK.getMainContext());
        }
        manufacturer = Build.MANUFACTURER;
        model = DeviceUtils.getModel(context);
        carrier = DeviceUtils.getCarrier(context);
        networkType = NetworkUtils.getNetworkType(context);
        productId = ProductIdProvider.getInstance().getProductId(context);
        channel = GameSDK.getChannel();
        umid = UMConfigure.getUMIDString(context);
        activationTime = LocalConfigManager.getInstance().getActivationTime();
        umAppKey = LocalConfigManager.getInstance().getUmAppkey();
        dataList = new ArrayList<>();

        // userId stays null, and so is omitted, when the stored id is null or zero.
        if (LocalConfigManager.getInstance().getReUserID() != null && LocalConfigManager.getInstance().getReUserID().intValue() != 0
                ) {
            userId = LocalConfigManager.getInstance().getReUserID().longValue();
        }

        installVersion = LocalConfigManager.getInstance().getInstallVersion();
        installChannel = LocalConfigManager.getInstance().getInstallChannel();

        // A parent id of 0 or less leaves the field null.
        if (LocalConfigManager.getInstance().getParentUserId() > 0) {
            parentUserId = LocalConfigManager.getInstance().getParentUserId();
        }

        userStatus = LocalConfigManager.getInstance().getUserStatus();
        buildInfo = "Build/" + Build.ID;
        oaid = OaidFetcher.getOaid(context);
        initialized = true;

        String id_key = GalnovioConfig.getIdFromConfig("toutiao_id_key");
        String[] ids;
        // Only the part after the first '#' is used, e.g. "abc#def" sets the key to "def". A value
        // with no '#' splits into one element and is only logged.
        if (id_key != null && (ids = id_key.split("#")) != null && ids.length > 1) {
            huoshanAppKey = ids[1];
            userUniqueId = DeviceIdProvider.getInstance().getDeviceId(context);
        } else {
            logger.infoLog("toutiao_id_key should config in config.properties");
        }
        // userGroup is "sampling,ab_group,group_id", with any missing part left empty. For example
        // sampling 5.0, ab_group "B" and group_id 12.0 give "5,B,12", and only ab_group "B" gives
        // ",B,". The casts require the two numeric values to be Double, otherwise a
        // ClassCastException is thrown.
        if (!LocalConfigManager.getAbTest().isEmpty()) {
            Map ABTestDic = LocalConfigManager.getAbTest();
            userGroup = "";
            if (ABTestDic.containsKey("sampling")) {
                double sampling = (double)ABTestDic.get("sampling");
                userGroup += (int)sampling;
            }
            userGroup += ",";
            if (ABTestDic.containsKey("ab_group")) {
                userGroup += ABTestDic.get("ab_group");
            }
            userGroup += ",";
            if (ABTestDic.containsKey("group_id")) {
                double group_id = (double)ABTestDic.get("group_id");
                userGroup += (int)group_id;
            }
        }
        gaid = LocalConfigManager.getInstance().getGaid();
        if (OaidFetcher.getOaid(context) != null) {
            oaid = OaidFetcher.getOaid(context);
        }
        if (GalnovioEvents.getAfDeviceId() != null) {
            afId = GalnovioEvents.getAfDeviceId();
        }
    }

    /**
     * Uses the same Expose filter as toJson, so non-exposed fields such as cachedJson and pageName
     * stay at their defaults.
     */
    public static BaseEvent fromJson(String json, Class cls) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return (BaseEvent) gson.fromJson(json, cls);
    }

    /**
     * Pre-increment inside the lock means no two callers get the same number.
     */
    public static long nextEventSequence() {
        synchronized (BaseEvent.class) {
            return ++sequence;
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setDataList(List<T> list) {
        dataList = list;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setCachedJson(String cachedJson) {
        this.cachedJson = cachedJson;
    }

    public String getPageName() {
        return pageName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String toJson() {
        if (cachedJson != null) {
            return cachedJson;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();

        Gson gson = builder
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.toJson(this);
    }
}
