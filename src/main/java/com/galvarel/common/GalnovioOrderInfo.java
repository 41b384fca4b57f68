/*
 * Holds one order's identifiers and payload for Gson, each field bound to its JSON key by
 * @SerializedName and marked by @Expose; only orderId and item have getters.
 */
package com.galvarel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalnovioOrderInfo {
    @SerializedName("orderId")
    @Expose
    public String orderId;

    @SerializedName("item")
    @Expose
    public String item;

    @SerializedName("payExtand")
    @Expose
    public String payExtand;

    @SerializedName("goodsId")
    @Expose
    public String goodsId;

    public String getOrderId(){
        return orderId;
    }
    public String getItem(){
        return item;
    }
}
