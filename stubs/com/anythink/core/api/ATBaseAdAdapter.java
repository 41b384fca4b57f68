// Stand-in for AnyThink's base of custom-network adapters (created by class name, driven by the host part).
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract boolean isAdReady();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    /**
     * What AnyThink does on a load: keep the host's listener, then ask the adapter to load with the
     * server parameters (the dashboard's custom map) and the local extras.
     */
    public void internalLoad(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATCustomLoadListener listener) {
        mLoadListener = listener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
    }
}
