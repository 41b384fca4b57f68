// Stand-in for the mediation SDK's error codes (com.velrilio.sdk): a code and a message.
package com.velrilio.sdk;

public enum WindMillError {
    ERROR_AD_ADAPTER_LOAD(600900, "adapter load error"),
    ERROR_AD_ADAPTER_PLAY(600901, "adapter play error"),
    ERROR_AD_PLACEMENT_ID_EMPTY(600902, "placement id is empty"),
    ERROR_AD_NOT_READY(600903, "ad is not ready");

    private final int errorCode;
    private final String message;

    WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + ":" + message;
    }
}
