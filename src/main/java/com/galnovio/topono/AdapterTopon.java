/*
 * Connects the game to the ATSDK ad platform and turns its ad data into plain maps for the game's
 * own listeners. initSDK starts the SDK and sets its channel, and for tracked users it then runs
 * becomeMyUser to mark them with a custom map. The banner and interstitial adapters call
 * convertAtInfoToMap when an ad is shown. cutDecimal does the rounding for that map, and
 * isLuckyOne rolls a percentage chance read from remote config.
 */
package com.galnovio.topono;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.service.LocalConfigManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AdapterTopon {
    /**
     * Map keys for convertAtInfoToMap; the revenue key is the only one without the at_ prefix.
     */
    private static String FIELD_KEY_AT_UNIT_ID = "at_adunit_id";
    private static String FIELD_KEY_AT_SRC_ID = "at_src_id";
    private static String FIELD_KEY_AT_SRC_IDX = "at_src_idx";
    private static String FIELD_KEY_AT_ECPM = "at_ecpm";
    private static String FIELD_KEY_AT_ECPM_LVL = "at_ecpm_lvl";
    private static String FIELD_KEY_AT_SEG_ID = "at_seg_id";
    private static String FIELD_KEY_AT_CURRENCY = "at_currency";
    private static String FIELD_KEY_AT_REV = "rev";

    public static void setNetworkLogDebug(boolean debug) {
        /**
         * SDK log
         */
        ATSDK.setNetworkLogDebug(debug);
    }
    public static void initSDK(Context context, String appId, String appKey) {
        ATSDK.init(context, appId, appKey);
        ATSDK.setChannel(GameSDK.getChannel());

        // Set TopOn user
        if (LocalConfigManager.getInstance().userIsTrack()) {
            // Runs only after ATSDK.init, so the custom map is set on an SDK that has already
            // started.
            becomeMyUser();
        }
    }

    public static void becomeMyUser() {
        // Mark this user as tracked in the TopOn custom map
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("track", "true");
        ATSDK.initCustomMap(customMap);
    }


    /**
     * Keys are left out when the source id or currency is null or the source index is negative;
     * eCPM, level, segment and revenue are always written.
     */
    protected static Map convertAtInfoToMap(ATAdInfo info, String unitId) {
        Map map = new HashMap<>();
        if (info.getAdsourceId() != null) {
            map.put(FIELD_KEY_AT_SRC_ID,info.getAdsourceId());
        }

        if (info.getAdsourceIndex() >= 0) {
            map.put(FIELD_KEY_AT_SRC_IDX,info.getAdsourceIndex());
        }

        // eCPM is narrowed to float before rounding, so it keeps float precision before being cut
        // to 4 decimals.
        map.put(FIELD_KEY_AT_ECPM,cutDecimal((float) info.getEcpm(),4));
        map.put(FIELD_KEY_AT_ECPM_LVL,info.getEcpmLevel());
        map.put(FIELD_KEY_AT_SEG_ID,info.getSegmentId());

        if (info.getCurrency() != null) {
            map.put(FIELD_KEY_AT_CURRENCY,info.getCurrency());
        }

        map.put(FIELD_KEY_AT_REV, cutDecimal(info.getPublisherRevenue().floatValue(),4));

        // A null unitId leaves the at_adunit_id key out.
        if (unitId != null) {
            map.put(FIELD_KEY_AT_UNIT_ID, unitId);
        }
        return map;
    }

    /**
     * Rounds half-up to scale decimal places. It starts from the float's exact binary value, so
     * 1.23456f with scale 4 gives 1.2346.
     */
    static double cutDecimal(float value, int scale) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }
    static boolean isLuckyOne(String abKey) {
        // A null or empty key never wins.
        if (abKey == null || abKey.length() == 0) return false;
        // roll is uniform in 0..99, so the threshold acts as a percentage: 30 means about a 30%
        // chance, 0 never wins, 100 or more always wins.
        int roll = new Random().nextInt(100);
        int defaultValue = GalnovioConfig.getInt(abKey, 0);
        // A version-specific key overrides the base key: for key "x" and version "1.2.3" it reads
        // "x_123", then falls back to "x", then to 0.
        int threshold = GalnovioConfig.getInt(abKey + "_" + GameSDK.getVersionName().replace(".",""), defaultValue);
        return roll < threshold;
    }
}
