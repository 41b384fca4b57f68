// Stand-in for the HMS IAP IsEnvReadyResult.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public String getCarrierId() {
        return "";
    }
}
