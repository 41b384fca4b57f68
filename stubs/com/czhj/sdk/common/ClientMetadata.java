// Stand-in for the Sigmob common device metadata (com.czhj.sdk.common): no OAID on this device.
package com.czhj.sdk.common;

public class ClientMetadata {
    private static final ClientMetadata INSTANCE = new ClientMetadata();

    public static ClientMetadata getInstance() {
        return INSTANCE;
    }

    public String getOAID() {
        return "";
    }
}
