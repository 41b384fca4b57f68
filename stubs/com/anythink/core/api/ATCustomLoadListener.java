// Stand-in for AnyThink's load listener of a custom adapter; the host part implements it.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded();

    void onAdLoadError(String errorCode, String errorMsg);
}
