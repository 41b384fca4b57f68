/*
 * Receives GalnovioOps events by name, with JSON holding appId, channel and event fields.
 */
package com.galvarel.sdk.promotion;

import org.json.JSONObject;

public interface OpsEventListener {
    void onEvent(String name, JSONObject data);
}
