// Stand-in for the mediation SDK's network-init base (com.velrilio.sdk.custom): reports init success/failure
// to the host's listener.
package com.velrilio.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy extends WMCustomAdapter {

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract int getAdapterSdkVersion();

    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, Map<String, Object> initParams);

    public abstract void notifyPrivacyStatusChange();

    public void callInitSuccess() {
        report("callInitSuccess", null);
    }

    public void callInitFail(int code, String msg) {
        report("callInitFail", code + ":" + msg);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void notifyBiddingResult(boolean win, String ecpm, Map<String, Object> extra) {
    }

    @Override
    public void destroyAd() {
    }
}
