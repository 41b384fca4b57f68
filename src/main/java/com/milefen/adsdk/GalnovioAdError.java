package com.milefen.adsdk;

/**
 * An ad error as the adapters report it: the network's code (as text) and its message.
 */
public class GalnovioAdError {
    private final String code;
    private final String message;

    public GalnovioAdError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code: " + code + " msg: " + message;
    }
}
