// Stand-in for AnyThink's init callback of a custom network.
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
