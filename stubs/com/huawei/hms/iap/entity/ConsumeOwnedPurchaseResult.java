// Stand-in for the HMS IAP ConsumeOwnedPurchaseResult.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
