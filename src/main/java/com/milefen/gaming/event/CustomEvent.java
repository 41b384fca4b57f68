/*
 * Builds an analytics event for a named game, ad, payment or user action. BaseEvent supplies the
 * device envelope, and one CustomEventPayload becomes the only data list entry. The payload holds
 * the type string, creation time, a random event id, the session id, an optional place and a
 * parameter map. The type can come from the CustomEventType enum, whose toString gives the wire
 * name, or from any raw string through the three-argument constructor. Callers can add parameters
 * and change the place after construction, and these changes show up in later toJson output.
 */
package com.milefen.gaming.event;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.milefen.gaming.service.ForegroundTracker;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Extends the raw BaseEvent type, so the data list is untyped here.
 */
public class CustomEvent extends BaseEvent {

    private CustomEventPayload payload;

    static class CustomEventPayload {
        @SerializedName("et")
        @Expose
        private String eventType;

        @SerializedName("ts")
        @Expose
        private long timestamp;

        @SerializedName("eid")
        @Expose
        private String eventId;

        @SerializedName("sid")
        @Expose
        private String sessionId;

        @SerializedName("place")
        @Expose
        private String place;

        @SerializedName("ev")
        @Expose
        private Map params;

        CustomEventPayload(Context androidContext, String eventTypeText) {
            this.eventType = eventTypeText;
            timestamp = System.currentTimeMillis();
            eventId = UUID.randomUUID().toString();
            sessionId = ForegroundTracker.getInstance().getSessionId(androidContext);
            this.params = buildParams(null);
        }

        /**
         * Unlike the AppEvent version, event_sn is added only when no user map is given. This
         * class only passes null, so every payload still gets a sequence number. No signature hash
         * is added for any type.
         */
        private Map<String, Object> buildParams(Map userParams) {
            Map params;
            if (userParams == null) {
                params = new HashMap<String, Object>();
                params.put("event_sn", BaseEvent.nextEventSequence());
            } else {
                params = new HashMap<String, Object>(userParams);
            }
            params.put("duration", AppInfoUtils.getTimeSinceLaunch());
            params.put("launch_times", LocalConfigManager.getInstance().getLaunchTimes());
            if (LocalConfigManager.getInstance().getThirdUid() != null)
                params.put("w_id", LocalConfigManager.getInstance().getThirdUid());
            if (LocalConfigManager.getInstance().getCpUserId() != null) {
                params.put("yl_cp_uid", LocalConfigManager.getInstance().getCpUserId());
            }
            return params;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        /**
         * putAll overwrites built-in keys on a clash, e.g. a caller map with "duration" replaces
         * the computed value. A null map throws NullPointerException from HashMap.putAll.
         */
        public void addParams(Map userParams) {
            params.putAll(userParams);
        }
    }

    /**
     * Leaves place null, so Gson omits the place key.
     */
    public CustomEvent(Context androidContext, CustomEventType eventType) {
        this(androidContext, eventType, null);
    }

    public CustomEvent(Context androidContext, CustomEventType eventType, String place) {
        this(androidContext, eventType.toString(), place);
    }

    /**
     * The enum constructors end here, so a raw string such as "my_event" becomes the "et" value
     * unchanged.
     */
    public CustomEvent(Context androidContext, String eventTypeText, String place) {
        super(androidContext);
        moduleType = ModuleType.EVENT.toString();
        payload = new CustomEventPayload(androidContext, eventTypeText);
        payload.setPlace(place);

        List<CustomEventPayload> list = new ArrayList<>();
        list.add(payload);
        setDataList(list);
    }

    /**
     * Merges into the existing map rather than replacing it, so event_sn, duration and
     * launch_times stay unless the caller's map overrides them.
     */
    public void setParams(Map params) {
        payload.addParams(params);
    }

    public void setPlace(String place) {
        payload.setPlace(place);
    }

    /**
     * Returns the random id generated when the payload was created, which lets callers match this
     * event to the id in the serialized "eid".
     */
    public String getEventId() {
        return payload.eventId;
    }

    public enum CustomEventType {
        BonusShown("yl_re_bonus_shown"),
        GiveUpBonus("yl_user_give_up_bonus"),
        EnterLoading("yl_enter_loading"),
        EnterGame("yl_enter_game"),
        FirstBonusShown("yl_first_red_shown"),
        FirstBonusOpen("yl_first_red_open"),
        LevelStart("yl_level_start"),
        LevelComplete("yl_level_complete"),
        LevelFail("yl_level_fail"),
        AdInterstitialImp("yl_ads_interstitial_imp"),
        AdInterstitialRevenue("yl_ads_interstitial_rev"),
        AdInterstitialImageImp("yl_ads_interstitial_image_imp"),
        AdRewardImp("yl_ads_rewarded_imp"),
        AdRewardRevenue("yl_ads_rewarded_rev"),
        AdRewardAchieve("yl_ads_rewarded_reward"),
        MissionComplete("yl_mission_complete"),
        AchievementAccept("yl_achievement_accept"),
        SigninComplete("yl_sign_in"),
        WechatLogin("yl_wechat_login"),
        ShareToWechat("yl_share_to_wechat"),
        ReceiveRankingReward("yl_receive_ranking_reward"),
        WithDrawalRecord("yl_withdrawal_record"),
        UserRegister("yl_user_register"),
        StartPay("yl_user_pay_start"),
        CompletePay("yl_user_pay_complete"),
        SendIapReward("yl_user_pay_send_reward"),
        showProductView("yl_user_pay_show_product"),
        UserLevel("yl_user_level"),
        AdRewardClicked("yl_ads_rewarded_clicked"),
        AdInterstitialClicked("yl_ads_interstitial_clicked"),
        AdInterstitialImageClicked("yl_ads_interstitial_image_clicked"),
        AdSplashShown("yl_ads_splash_imp"),
        AdSplashClick("yl_ads_splash_clicked"),
        UserGuideStep("yl_user_guide_step"),
        VersionUpdate("yl_version_update"),
        UserWithdraw("yl_user_withdraw"),
        ThirdAuth("yl_third_party_auth"),
        ShowCheckdialog("yl_show_check_dialog"),
        ShowVerifyDialog("yl_verify_process"),
        AdBannerShown("yl_ads_banner_imp"),
        AdBannerClick("yl_ads_banner_clicked"),
        AdNativeShown("yl_ads_native_imp"),
        UserTrackStep("yl_promotion"),
        StoreEventStep("yl_ops_store"),
        EventImportant("yl_necessary_event"),
        Ping("yl_ping");

        private String value;
        private CustomEventType(String token) {
            this.value = token;
        }
        @Override
        public String toString() {
            return value;
        }
    }
}
