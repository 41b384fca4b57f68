// Stand-in for the HMS IAP purchase data parser.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses only purchaseToken; HMS's class parses every field.
 */
public class InAppPurchaseData {
    private final String purchaseToken;

    public InAppPurchaseData(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("no purchase data");
        }
        purchaseToken = new JSONObject(json).optString("purchaseToken");
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
