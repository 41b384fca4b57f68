// Stand-in for AnyThink's load/show error.
package com.anythink.core.api;

public class AdError {
    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "code[ " + mCode + " ],desc[ " + mDesc + " ]";
    }
}
