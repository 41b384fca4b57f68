/*
 * Chooses one ad mediation network per process from an asset setting and the A/B-test ad config,
 * then builds that network's reward, interstitial, splash, banner and native adapters by
 * reflection on fixed class names. The private constructor resolves adType once and reports a
 * mediation name to GalnovioEvents, and getInstance caches that first result. Each create method
 * branches on adType and passes candidate class names to a matching tryCreate helper, which
 * returns null on any failure. A caller therefore gets null whenever the adapter class is not in
 * the build or the current type has no branch for that ad format.
 */
package com.milefen.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.galvarel.common.PropertiesUtils;
import com.galvarel.common.GalnovioGamingSDKBridge;
import com.milefen.adsdk.GalnovioSplashAdListener;
import com.milefen.gaming.GalnovioEvents;
import com.milefen.gaming.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.Map;

public class GalnovioAdapterManager {

    /**
     * Networks the manager can select. The create methods map each one to adapter class names.
     */
    public enum GalnovioAdType {
        TOPON,
        OPENUNION,
        META,
        MIMO,
        MAX,
        HUAWEI,
        OHAYOO,
        TAPTAP,
        SIGMOB
    }

    /**
     * Lazily created by getInstance. Once it is set, the Context passed to later getInstance calls
     * is not used.
     */
    private static GalnovioAdapterManager sManager = null;
    private static Logger sLogger = new Logger("GalnovioSDK");

    /**
     * Set exactly once on every constructor path, so it never changes for the life of the
     * singleton.
     */
    private final GalnovioAdType adType;
    /**
     * Built in the constructor from the A/B-test "ad_config" entry and exposed through
     * getAdConfig.
     */
    private GalnovioAdConfig adConfig;

    private GalnovioAdapterManager(Context context) {
        // The A/B-test map comes from the gaming bridge. Only its "ad_config" entry is read here.
        Map abtestMap = GalnovioGamingSDKBridge.getInstance().getAbTest();
        Map adConfigMap = null;
        String mediationName;
        // A missing or non-Map "ad_config" leaves adConfigMap null, and GalnovioAdConfig is then
        // built from null.
        if (abtestMap.containsKey("ad_config") && abtestMap.get("ad_config") instanceof Map) {
            adConfigMap = (Map)abtestMap.get("ad_config");
        }
        adConfig = new GalnovioAdConfig(adConfigMap);
        // The asset property decides the network. A null value and an unknown value are handled
        // differently below.
        String adBusiness = PropertiesUtils.getBasicConfigValueFromAssets("mDefaultAdBusiness");
        if (adBusiness == null) {
            // default business of game is topon
            adType = GalnovioAdType.TOPON;
            mediationName = "topon";
        } else {
            // Matching uses case-sensitive equals. "Meta" matches no branch and falls through to
            // the final else, where adConfig.anythink decides.
            if (adBusiness.equals("meta")) {
                adType = GalnovioAdType.META;
                mediationName = "meta";
            } else if (adBusiness.equals("mimo")) {
                adType = GalnovioAdType.MIMO;
                mediationName = "mimo";
            } else if (adBusiness.equals("max")) {
                adType = GalnovioAdType.MAX;
                mediationName = "max";
            } else if (adBusiness.equals("huawei")) {
                // is in china market
                adType = GalnovioAdType.HUAWEI;
                mediationName = "huawei";
            } else if (adBusiness.equals("ohayoo")) {
                adType = GalnovioAdType.OHAYOO;
                mediationName = "ohayoo";
            } else if (adBusiness.equals("taptap")) {
                // is in china market
                adType = GalnovioAdType.TAPTAP;
                mediationName = "taptap";
            } else if (adBusiness.equals("sigmob")) {
                adType = GalnovioAdType.SIGMOB;
                mediationName = "sigmob";
            } else {
                // This fallback is reached only for a non-null, unrecognised value. A missing
                // property selects TOPON above without consulting adConfig at all.
                if (adConfig.anythink == null) {
                    // no topon ads, then use openunion
                    adType = GalnovioAdType.OPENUNION;
                    mediationName = "msdk";
                } else {
                    adType = GalnovioAdType.TOPON;
                    mediationName = "topon";
                }
            }
        }
        // The reported name is usually the lowercase type name, but OPENUNION reports "msdk".
        GalnovioEvents.setMediationName(mediationName);
    }

    /**
     * The first call builds the instance, and every later call returns that same instance.
     */
    public static GalnovioAdapterManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new GalnovioAdapterManager(context);
        }

        return sManager;
    }

    public GalnovioAdType currentAdType() {
        return adType;
    }


    /**
     * Every network type except TOPON, OPENUNION, META and SIGMOB returns true. MAX counts here,
     * but it does not count in isInChinaMarket.
     */
    public boolean isInMarket() {
        return adType == GalnovioAdType.MIMO || adType == GalnovioAdType.HUAWEI || adType == GalnovioAdType.MAX
                || adType == GalnovioAdType.OHAYOO || adType == GalnovioAdType.TAPTAP;
    }

    /**
     * Same as isInMarket without MAX. For example, MAX gives isInMarket true and isInChinaMarket
     * false.
     */
    public boolean isInChinaMarket() {
        return adType == GalnovioAdType.MIMO || adType == GalnovioAdType.HUAWEI
                || adType == GalnovioAdType.OHAYOO || adType == GalnovioAdType.TAPTAP;
    }

    public GalnovioAdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Every one of the nine types has a branch here, so a null result means only that
     * instantiation failed.
     */
    public GalnovioRewardAdAdapter createRewardAdapter(Context context, String placementId) {
        GalnovioRewardAdAdapter rewardAdapter = null;
        // TOPON, HUAWEI and TAPTAP all try the topon adapter first and fall back to the openunion
        // adapter.
        if (currentAdType() == GalnovioAdType.TOPON ||
                currentAdType() == GalnovioAdType.HUAWEI ||
                currentAdType() == GalnovioAdType.TAPTAP) {
            String[] classNames = new String[]{
                    "com.galnovio.topono.RewardToponAdSDK",
                    "com.galnovio.openunionadapter.RewardOpenUnionSDK"
            };
            // The loop stops at the first non-null result. If both classes fail, the second
            // attempt's null is returned.
            for (String className : classNames) {
                rewardAdapter = tryCreateRewardObj(className, context, placementId);
                if (rewardAdapter != null) {
                    break;
                }
            }
        } else if (currentAdType() == GalnovioAdType.OPENUNION) {
            // OPENUNION tries the same two classes in the reverse order, with openunion first and
            // topon as the fallback.
            String[] classNames = new String[]{
                    "com.galnovio.openunionadapter.RewardOpenUnionSDK",
                    "com.galnovio.topono.RewardToponAdSDK"
            };
            for (String className : classNames) {
                rewardAdapter = tryCreateRewardObj(className, context, placementId);
                if (rewardAdapter != null) {
                    break;
                }
            }
        }  else if (currentAdType() == GalnovioAdType.META) {
            // Networks outside the topon/openunion pair get exactly one class and have no
            // fallback.
            rewardAdapter = tryCreateRewardObj("com.galnovio.metaadapter.RewardMetaSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.MIMO) {
            rewardAdapter = tryCreateRewardObj("com.galnovio.mimoadapter.RewardMimoSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.MAX) {
            rewardAdapter = tryCreateRewardObj("com.galnovio.maxadapter.RewardMaxSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.OHAYOO) {
            rewardAdapter = tryCreateRewardObj("com.milefen.ohayooadapter.RewardOhayooSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.SIGMOB) {
            rewardAdapter = tryCreateRewardObj("com.galnovio.sigmobadapter.RewardSigmobSDK", context, placementId);
        }
        return rewardAdapter;
    }

    /**
     * Loads the adapter by name. The class must exist under exactly this name, subclass
     * GalnovioRewardAdAdapter and have a public (Context, String) constructor. Any failure, including
     * an exception thrown by that constructor or a bad cast, is logged and gives null.
     */
    private GalnovioRewardAdAdapter tryCreateRewardObj(String className, Context context, String placementId) {
        GalnovioRewardAdAdapter rewardAdAdapter = null;
        try {
            // Class.forName resolves the exact name. getConstructor finds only a public
            // constructor whose parameter types are exactly Context and String.
            Constructor constructor = Class.forName(className).getConstructor(Context.class, String.class);
            rewardAdAdapter = (GalnovioRewardAdAdapter) constructor.newInstance(context, placementId);
        } catch (Exception e) {
            // Only the reward helper also writes the failure through android.util.Log, under the
            // "GalnovioSDK::" tag.
            Log.i("GalnovioSDK::", "tryCreateRewardObj: " + e);
            e.printStackTrace();
        }
        return rewardAdAdapter;
    }

    /**
     * Class selection mirrors createRewardAdapter, with the same fallback pairs and one class per
     * other network, using the interstitial classes instead.
     */
    public GalnovioInterstitialAdAdapter createInterstitialAdapter(Context context, String placementId) {
        GalnovioInterstitialAdAdapter interstitialAdAdapter = null;
        if (currentAdType() == GalnovioAdType.TOPON ||
                currentAdType() == GalnovioAdType.HUAWEI ||
                currentAdType() == GalnovioAdType.TAPTAP) {
            String[] classNames = new String[]{"com.galnovio.topono.InterstitialTopAdSDK", "com.galnovio.openunionadapter.InterstitialOpenUnionSDK"};
            for (String className : classNames) {
                interstitialAdAdapter = tryCreateInterObj(className, context, placementId);
                if (interstitialAdAdapter != null) {
                    break;
                }
            }
        } else if (currentAdType() == GalnovioAdType.OPENUNION) {
            String[] classNames = new String[]{"com.galnovio.openunionadapter.InterstitialOpenUnionSDK", "com.galnovio.topono.InterstitialTopAdSDK"};
            for (String className : classNames) {
                interstitialAdAdapter = tryCreateInterObj(className, context, placementId);
                if (interstitialAdAdapter != null) {
                    break;
                }
            }
        }  else if (currentAdType() == GalnovioAdType.META) {
            interstitialAdAdapter = tryCreateInterObj("com.galnovio.metaadapter.InterstitialMetaSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.MIMO) {
            interstitialAdAdapter = tryCreateInterObj("com.galnovio.mimoadapter.InterstitialMimoSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.MAX) {
            interstitialAdAdapter = tryCreateInterObj("com.galnovio.maxadapter.InterstitialMaxSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.OHAYOO) {
            interstitialAdAdapter = tryCreateInterObj("com.milefen.ohayooadapter.InterstitialOhayooSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.SIGMOB) {
            interstitialAdAdapter = tryCreateInterObj("com.galnovio.sigmobadapter.InterstitialSigmobSDK", context, placementId);
        }
        return interstitialAdAdapter;
    }

    /**
     * Same contract as tryCreateRewardObj, for GalnovioInterstitialAdAdapter subclasses. Failures are
     * printed but not logged through Log.
     */
    private GalnovioInterstitialAdAdapter tryCreateInterObj(String className, Context context, String placementId) {
        GalnovioInterstitialAdAdapter interstitialAdAdapter = null;
        try {
            Constructor constructor = Class.forName(className).getConstructor(Context.class, String.class);
            interstitialAdAdapter = (GalnovioInterstitialAdAdapter) constructor.newInstance(context, placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interstitialAdAdapter;
    }

    /**
     * HUAWEI is not in the topon/openunion group here and uses its own splash class without a
     * fallback. META and MAX match no branch and get null.
     */
    public GalnovioSplashAdapter createSplashAdapter(Activity context, ViewGroup container, String placementId, GalnovioSplashAdListener listener) {
        GalnovioSplashAdapter splashAdAdapter = null;
        if (currentAdType() == GalnovioAdType.TOPON ||
                currentAdType() == GalnovioAdType.TAPTAP) {
            // Only TOPON and TAPTAP share this topon-first order for splash ads.
            String[] classNames = new String[]{"com.galnovio.topono.SplashToponAdSDK", "com.galnovio.openunionadapter.SplashOpenUnionSDK"};
            for (String className : classNames) {
                splashAdAdapter = tryCreateSplashObj(className, context, container, placementId, listener);
                if (splashAdAdapter != null) {
                    break;
                }
            }
        } else if (currentAdType() == GalnovioAdType.OPENUNION) {
            String[] classNames = new String[]{"com.galnovio.openunionadapter.SplashOpenUnionSDK", "com.galnovio.topono.SplashToponAdSDK"};
            for (String className : classNames) {
                splashAdAdapter = tryCreateSplashObj(className, context, container, placementId, listener);
                if (splashAdAdapter != null) {
                    break;
                }
            }
        } else if (currentAdType() == GalnovioAdType.MIMO) {
            splashAdAdapter = tryCreateSplashObj("com.galnovio.mimoadapter.SplashMimoSDK", context, container, placementId, listener);
        } else if (currentAdType() == GalnovioAdType.HUAWEI) {
            splashAdAdapter = tryCreateSplashObj("com.milefen.huaweiadapter.SplashHuaweiSDK", context, container, placementId, listener);
        } else if (currentAdType() == GalnovioAdType.OHAYOO) {
            splashAdAdapter = tryCreateSplashObj("com.milefen.ohayooadapter.SplashOhayooSDK", context, container, placementId, listener);
        } else if (currentAdType() == GalnovioAdType.SIGMOB) {
            splashAdAdapter = tryCreateSplashObj("com.galnovio.sigmobadapter.SplashSigmobSDK", context, container, placementId, listener);
        }
        return splashAdAdapter;
    }

    /**
     * Splash adapters need a public (Activity, ViewGroup, String, GalnovioSplashAdListener)
     * constructor; other signatures fail and return null.
     */
    private GalnovioSplashAdapter tryCreateSplashObj(String className, Activity context, ViewGroup container, String placementId, GalnovioSplashAdListener listener) {
        GalnovioSplashAdapter splashAdAdapter = null;
        try {
            // The helper passes the listener to the adapter's constructor, so the listener is
            // wired up before the constructor returns.
            Constructor constructor = Class.forName(className).getConstructor(Activity.class, ViewGroup.class, String.class, GalnovioSplashAdListener.class);
            splashAdAdapter = (GalnovioSplashAdapter) constructor.newInstance(context, container, placementId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return splashAdAdapter;
    }

    /**
     * OPENUNION and OHAYOO match no branch here, so they always get null banners.
     */
    public GalnovioBannerAdapter createBannerAdapter(Activity context, String placementId) {
        GalnovioBannerAdapter bannerAdapter = null;
        // Logs the selected type before branching, which helps explain a null banner.
        sLogger.infoLog("adtype: " + currentAdType());
        if (currentAdType() == GalnovioAdType.TOPON ||
                currentAdType() == GalnovioAdType.HUAWEI ||
                currentAdType() == GalnovioAdType.TAPTAP) {
            // The topon group has no openunion fallback for banners.
            bannerAdapter = tryCreateBannerObj("com.galnovio.topono.BannerTopAdSDK", context, placementId);
            if (bannerAdapter != null) {
                // The topon and MIMO adapters and the SIGMOB native-banner adapter get bannerType
                // set to 1. META and MAX keep whatever their constructor left.
                bannerAdapter.bannerType = 1;
            }
        }  else if (currentAdType() == GalnovioAdType.META) {
            bannerAdapter = tryCreateBannerObj("com.galnovio.metaadapter.BannerMetaSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.MIMO) {
            bannerAdapter = tryCreateBannerObj("com.galnovio.mimoadapter.NativeBannerMimoSDK", context, placementId);
            if (bannerAdapter != null) {
                bannerAdapter.bannerType = 1;
            }
        } else if (currentAdType() == GalnovioAdType.MAX) {
            bannerAdapter = tryCreateBannerObj("com.galnovio.maxadapter.BannerMaxSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.HUAWEI) {
            bannerAdapter = tryCreateBannerObj("com.milefen.huaweiadapter.BannerHuaweiSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.SIGMOB) {
            bannerAdapter = tryCreateBannerObj("com.galnovio.sigmobadapter.NativeBannerSigmobSDK", context, placementId);
            if (bannerAdapter != null) {
                bannerAdapter.bannerType = 1;
            }
        }
        return bannerAdapter;
    }

    /**
     * The method receives an Activity but looks up the (Context, String) constructor. The lookup
     * still works, because an Activity is a Context.
     */
    private GalnovioBannerAdapter tryCreateBannerObj(String className, Activity context, String placementId) {
        GalnovioBannerAdapter bannerAdapter = null;
        try {
            Constructor constructor = Class.forName(className).getConstructor(Context.class, String.class);
            bannerAdapter = (GalnovioBannerAdapter) constructor.newInstance(context, placementId);
        } catch (Exception e) {
            // Failures are written through the shared sLogger as well as printed.
            sLogger.infoLog(e.toString());
            e.printStackTrace();
        }
        return bannerAdapter;
    }

    /**
     * Only the topon group, MIMO and SIGMOB have native adapters. Every other type gets null.
     */
    public GalnovioNativeAdapter createNativeAdapter(Activity context, String placementId) {
        GalnovioNativeAdapter nativeAdapter = null;
        if (currentAdType() == GalnovioAdType.TOPON ||
                currentAdType() == GalnovioAdType.HUAWEI ||
                currentAdType() == GalnovioAdType.TAPTAP) {
            nativeAdapter = tryCreateNativeObj("com.galnovio.topono.NativeTopAdSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.MIMO) {
            nativeAdapter = tryCreateNativeObj("com.galnovio.mimoadapter.NativeMimoSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.SIGMOB) {
            nativeAdapter = tryCreateNativeObj("com.galnovio.sigmobadapter.NativeSigmobSDK", context, placementId);
        }
        return nativeAdapter;
    }

    /**
     * Follows the same contract as the other helpers. The Activity is passed as the Context
     * argument.
     */
    private GalnovioNativeAdapter tryCreateNativeObj(String className, Activity context, String placementId) {
        GalnovioNativeAdapter nativeAdapter = null;
        try {
            Constructor constructor = Class.forName(className).getConstructor(Context.class, String.class);
            nativeAdapter = (GalnovioNativeAdapter) constructor.newInstance(context, placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeAdapter;
    }

    /**
     * META, MIMO and SIGMOB reuse tryCreateNativeObj, so their image classes must also subclass
     * GalnovioNativeAdapter with a (Context, String) constructor.
     */
    public GalnovioNativeAdapter createNativeInterstitialAdapter(Activity context, String placementId) {
        GalnovioNativeAdapter nativeIntersAdapter = null;
        if (currentAdType() == GalnovioAdType.TOPON ||
                currentAdType() == GalnovioAdType.HUAWEI ||
                currentAdType() == GalnovioAdType.TAPTAP) {
            // Only the topon group uses the dedicated native-interstitial helper. The other
            // networks use tryCreateNativeObj.
            nativeIntersAdapter = tryCreateNativeInterstitialObj("com.galnovio.topono.NativeInterstitialAdSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.META) {
            nativeIntersAdapter = tryCreateNativeObj("com.galnovio.metaadapter.ImageMetaSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.MIMO) {
            nativeIntersAdapter = tryCreateNativeObj("com.galnovio.mimoadapter.NativeImageMimoSDK", context, placementId);
        } else if (currentAdType() == GalnovioAdType.SIGMOB) {
            nativeIntersAdapter = tryCreateNativeObj("com.galnovio.sigmobadapter.NativeImageSigmobSDK", context, placementId);
        }
        return nativeIntersAdapter;
    }

    /**
     * Its behaviour is identical to tryCreateNativeObj. It uses the same constructor signature and
     * cast, and it prints failures and returns null.
     */
    private GalnovioNativeAdapter tryCreateNativeInterstitialObj(String className, Activity context, String placementId) {
        GalnovioNativeAdapter nativeAdapter = null;
        try {
            Constructor constructor = Class.forName(className).getConstructor(Context.class, String.class);
            nativeAdapter = (GalnovioNativeAdapter) constructor.newInstance(context, placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeAdapter;
    }
}
