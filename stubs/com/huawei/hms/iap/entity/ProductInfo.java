// Stand-in for the HMS IAP product: a plain product with its price in micro units.
package com.huawei.hms.iap.entity;

import java.util.Locale;

public class ProductInfo {
    private final String productId;
    private final long microPrice;

    public ProductInfo(String productId, long microPrice) {
        this.productId = productId;
        this.microPrice = microPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productId;
    }

    public String getCurrency() {
        return "CNY";
    }

    public long getOriginalMicroPrice() {
        return microPrice;
    }

    public String getPrice() {
        return String.format(Locale.ROOT, "¥%.2f", microPrice / 1000000d);
    }
}
