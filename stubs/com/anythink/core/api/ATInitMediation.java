// Stand-in for AnyThink's base of a custom network's init manager.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATInitMediation {
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
    }
}
