// Stand-in for the HMS IAP purchase request.
package com.huawei.hms.iap.entity;

/**
 * priceType has no getter, unlike HMS.
 */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
