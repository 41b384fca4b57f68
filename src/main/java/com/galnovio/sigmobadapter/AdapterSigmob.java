/*
 * Starts the WindMill ad SDK and turns the AdInfo it reports into a flat map of string keys for
 * the game layer. initSDK registers the app id on the shared instance and then attaches the game
 * channel as custom data. convertAtInfoToMap copies the AdInfo fields under the keys below and
 * derives two money values from the eCPM text through cutDecimal.
 */
package com.galnovio.sigmobadapter;

import android.content.Context;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.models.AdInfo;
import com.milefen.gaming.GameSDK;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AdapterSigmob {
    private static final String TAG = "GalnovioSDK";
    /**
     * These are the keys of the map built by convertAtInfoToMap; they are not final, but only this
     * class reads them.
     */
    private static  String FIELD_KEY_AT_SRC_IDX        = "at_src_idx";
    private static  String FIELD_KEY_AT_ECPM           = "at_ecpm";
    private static  String FIELD_KEY_AT_ECPM_LVL       = "at_ecpm_lvl";
    private static  String FIELD_KEY_AT_SEG_ID         = "at_seg_id";
    private static  String FIELD_KEY_AT_CURRENCY       = "at_currency";
    private static  String FIELD_KEY_AT_REV            = "rev";
    private static  String FIELD_KEY_AT_UNIT_ID        = "at_adunit_id";
    private static  String FIELD_KEY_SIG_NT_ID            = "sig_nt_id";
    private static  String FIELD_KEY_SIG_NT_NAME            = "sig_nt_name";
    private static  String FIELD_KEY_SIG_IS_HEADBIDDING     = "sig_is_bid";
    private static  String FIELD_KEY_SIG_LOAD_ID     = "sig_load_id";
    private static  String FIELD_KEY_SIG_NT_PLACEMENTID     = "sig_nt_placement";
    private static  String FIELD_KEY_AT_SRC_ID            = "at_src_id";



    public static void initSDK(Context context, String appId){
        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.startWithAppId(context, appId);
        Map<String, String> customMap = new HashMap<>();
        customMap.put("channel", GameSDK.getChannel());
        windMillAd.initCustomMap(customMap);
    }

    //convert sdk info to map
    protected static Map convertAtInfoToMap(AdInfo adInfo,String placementId) {
        Map genericInfo = new HashMap();
        // A negative load priority leaves at_src_idx out of the map.
        if(adInfo.getLoadPriority()>=0){
            genericInfo.put(FIELD_KEY_AT_SRC_IDX, adInfo.getLoadPriority());
        }
        // Concatenating with an empty string stores the id and name as strings, so a null becomes
        // the text "null".
        genericInfo.put(FIELD_KEY_SIG_NT_ID,""+adInfo.getNetworkId());
        genericInfo.put(FIELD_KEY_SIG_NT_NAME,""+adInfo.getNetworkName());
        genericInfo.put(FIELD_KEY_SIG_IS_HEADBIDDING,adInfo.isHeaderBidding());
        genericInfo.put(FIELD_KEY_SIG_LOAD_ID,adInfo.getLoadId());
        genericInfo.put(FIELD_KEY_SIG_NT_PLACEMENTID,adInfo.getNetworkPlacementId());
        // cutDecimal divides by 100, so an eCPM text of "250" gives 2.5. A non-numeric or null
        // eCPM throws out of this method.
        genericInfo.put(FIELD_KEY_AT_ECPM, cutDecimal(adInfo.geteCPM(), 4));
        genericInfo.put(FIELD_KEY_AT_ECPM_LVL, adInfo.getPlayPriority());
        genericInfo.put(FIELD_KEY_AT_SEG_ID, adInfo.getGroupId());
        if (null != adInfo.getCurrency()) {
            genericInfo.put(FIELD_KEY_AT_CURRENCY, adInfo.getCurrency());
        }
        // rev divides by 1000 here and by 100 again in cutDecimal, so "250" becomes 0.25 and then
        // 0.0025 after rounding to four places.
        genericInfo.put(FIELD_KEY_AT_REV, cutDecimal(""+Float.parseFloat(adInfo.geteCPM())/1000, 4));
        if (placementId != null) {
            genericInfo.put(FIELD_KEY_AT_UNIT_ID, placementId);
        }
        return genericInfo;


    }

    /**
     * 除以100后按四舍五入保留 decimalCount 位小数
     */
    static double cutDecimal(String data, int decimalCount) {
        float value = Float.parseFloat(data)/100;
        // BigDecimal takes the exact binary value of the float, so the rounding acts on that value
        // rather than on the decimal text.
        BigDecimal price = new BigDecimal(value);
        price = price.setScale(decimalCount, BigDecimal.ROUND_HALF_UP);
        return price.doubleValue();
    }
}
