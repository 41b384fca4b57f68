/*
 * Builds an analytics event for one app lifecycle type. BaseEvent collects the device and app
 * fields, and a single AppEventPayload becomes the only entry of the serialized data list. The
 * payload carries the wire type string, creation time, a random event id, the session id, an
 * optional lifetime and a map of counters and user ids. The enum's toString supplies the wire
 * string that the payload stores and that buildParams compares against.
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

public class AppEvent extends BaseEvent<AppEvent.AppEventPayload> {

    private AppEventPayload payload;

    /**
     * Serialized under the short keys given by SerializedName. It reaches the output through the
     * data list only, because the outer payload field has no Expose annotation.
     */
    static class AppEventPayload {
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

        @SerializedName("lt")
        @Expose
        private long lifetime;

        @SerializedName("ev")
        @Expose
        private Map params;

        AppEventPayload(Context androidContext, AppEventType eventType) {
            // eventType must be set before buildParams runs, because buildParams compares it with
            // the Launch string to decide on the signature hash.
            this.eventType = eventType.toString();
            timestamp = System.currentTimeMillis();
            eventId = UUID.randomUUID().toString();
            sessionId = ForegroundTracker.getInstance().getSessionId(androidContext);

            this.params = buildParams(null);
        }

        /**
         * The map is always a new HashMap, a copy of userParams when given, and this class only
         * passes null. Every call takes the next global sequence number, so event_sn follows
         * construction order across all event classes. The two user ids are added only when
         * stored.
         */
        private Map<String, Object> buildParams(Map userParams) {
            Map params;
            if (userParams == null) {
                params = new HashMap<String, Object>();
            } else {
                params = new HashMap<String, Object>(userParams);
            }

            params.put("duration", AppInfoUtils.getTimeSinceLaunch());
            params.put("launch_times", LocalConfigManager.getInstance().getLaunchTimes());
            params.put("event_sn", BaseEvent.nextEventSequence());
            if (LocalConfigManager.getInstance().getThirdUid() != null)
                params.put("w_id", LocalConfigManager.getInstance().getThirdUid());
            if (LocalConfigManager.getInstance().getCpUserId() != null) {
                params.put("yl_cp_uid", LocalConfigManager.getInstance().getCpUserId());
            }
            // Only launch events carry the app signature hash, e.g. an app_foreground payload has
            // no a_md5 key.
            if (eventType.equals(AppEvent.AppEventType.Launch.toString())) {
                params.put("a_md5", AppInfoUtils.getSignatureMd5());
            }

            return params;
        }

        void setLifetime(long lifetime) {
            this.lifetime = lifetime;
        }

    }

    /**
     * moduleType is set after super because the base constructor does not set it. The list holds
     * the same payload object, so a later setLifetime still changes what toJson emits unless
     * cached JSON was set.
     */
    public AppEvent(Context androidContext, AppEvent.AppEventType eventType) {
        super(androidContext);
        moduleType  = ModuleType.EVENT.toString();
        payload = new AppEventPayload(androidContext, eventType);
        List<AppEventPayload> list = new ArrayList<>();
        list.add(payload);
        setDataList(list);
    }

    /**
     * ResignActive events use this; other types leave lifetime at 0, which is still serialized
     * because it is a primitive.
     */
    public void setLifetime(long lifetime) {
        payload.setLifetime(lifetime);
    }

    public enum AppEventType {
        Activation("app_activation"),
        Launch("app_launch"),
        Foreground("app_foreground"),
        Background("app_background"),
        Terminate("app_terminate"),
        ResignActive("app_resign_active"),
        BecomeActive("app_become_active"),
        HeartbeatFail("app_heartbeat_fail"),
        HeartbeatFirst("app_heartbeat_first"),
        ScenePresent("app_scene_present");

        private String value;
        private AppEventType(String token) {
            this.value = token;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
