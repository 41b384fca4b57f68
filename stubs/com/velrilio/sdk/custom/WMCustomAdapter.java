// Stand-in for the mediation SDK's custom-adapter base (com.velrilio.sdk.custom): keeps what an adapter
// reports (events in order, last value of each) and hands each report to the listener the host sets;
// the host's settings (bidding type, user id) are read back by the adapter; no channel is set (0).
package com.velrilio.sdk.custom;

import android.app.Activity;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WMCustomAdapter {

    public interface AdapterListener {
        void onAdapterEvent(String event, Object value);
    }

    public final List<String> events = new ArrayList<>();
    public final Map<String, Object> values = new HashMap<>();
    private AdapterListener listener;
    private int biddingType;
    private String userId = "";

    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    protected void report(String event, Object value) {
        events.add(event);
        values.put(event, value);
        if (listener != null) {
            listener.onAdapterEvent(event, value);
        }
    }

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getChannelId() {
        return 0;
    }

    public void callLoadFail(WMAdapterError error) {
        report("callLoadFail", error);
    }

    public void callLoadSuccess() {
        report("callLoadSuccess", null);
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        report("callLoadBiddingSuccess", price);
    }

    public abstract boolean isReady();

    public abstract void notifyBiddingResult(boolean win, String ecpm, Map<String, Object> extra);

    public abstract void destroyAd();

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
