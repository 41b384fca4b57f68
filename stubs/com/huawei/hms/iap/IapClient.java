// Stand-in for the HMS IAP client. Billing answers unpaid: the cashier ends cancelled and nothing is
// owned. Only tests may call setPaid(true). State is kept per application: the catalogue prices
// (a setting, default 0), the owned (paid, unconsumed) purchases and the consumed tokens.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Serves IAP calls from memory alone, with no HMS service or server, so owned and consumed
 * purchases last only as long as the process.
 */
public class IapClient {
    private static final int NOT_SIGNED_IN = 60050;
    private static final int CANCELLED = 60000;
    private static final int NOT_OWNED = 60052;
    private static final int CONSUMED = 60053;
    private static final Map<Context, State> states = new WeakHashMap<>();

    private static class State {
        boolean paid;
        final Map<String, Long> microPrices = new HashMap<>();
        // purchase token -> {productId, purchase data}
        final Map<String, String[]> owned = new LinkedHashMap<>();
        final Set<String> consumed = new HashSet<>();
    }

    private final Context context;
    private final State state;

    IapClient(Context context) {
        this.context = context;
        synchronized (states) {
            State s = states.get(context.getApplicationContext());
            if (s == null) {
                s = new State();
                states.put(context.getApplicationContext(), s);
            }
            state = s;
        }
    }

    /** Test switch only: whether the cashier takes the payment. */
    public void setPaid(boolean paid) {
        state.paid = paid;
    }

    /** Stand-in setting: the product's price in micro units (default 0). */
    public void setMicroPrice(String productId, long microPrice) {
        state.microPrices.put(productId, microPrice);
    }

    private IapApiException notSignedIn() {
        return new IapApiException(new Status(NOT_SIGNED_IN,
                new AccountAuthService(context).getSignInIntent()));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (!AccountAuthManager.isSignedIn(context)) {
            return Task.fromException(notSignedIn());
        }
        return Task.fromResult(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (String id : req.getProductIds()) {
            Long micro = state.microPrices.get(id);
            list.add(new ProductInfo(id, micro == null ? 0 : micro));
        }
        return Task.fromResult(new ProductInfoResult(list));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!AccountAuthManager.isSignedIn(context)) {
            return Task.fromException(notSignedIn());
        }
        // Any product id opens the cashier, with no catalogue check, unlike HMS, which rejects an
        // unknown product.
        Intent cashier = new Intent(context, CashierActivity.class).putExtra("productId", req.getProductId());
        return Task.fromResult(new PurchaseIntentResult(new Status(0, cashier)));
    }

    /** The cashier: unpaid ends cancelled; paid makes an owned purchase. */
    Intent checkout(String productId) {
        if (!state.paid) {
            return new Intent().putExtra("returnCode", CANCELLED);
        }
        String token = UUID.randomUUID().toString();
        String data;
        try {
            data = new JSONObject().put("orderId", UUID.randomUUID().toString()).put("productId", productId)
                    .put("purchaseToken", token).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        state.owned.put(token, new String[]{productId, data});
        // HMS returns a signature of the purchase data; here the signature is always empty.
        return new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", data)
                .putExtra("inAppDataSignature", "");
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", CANCELLED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        if (!AccountAuthManager.isSignedIn(context)) {
            return Task.fromException(notSignedIn());
        }
        List<String> items = new ArrayList<>();
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        // The request and its price type are ignored, so every owned purchase is listed, unlike
        // HMS, which filters by price type.
        for (String[] purchase : state.owned.values()) {
            items.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add("");
        }
        return Task.fromResult(new OwnedPurchasesResult(items, data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (!AccountAuthManager.isSignedIn(context)) {
            return Task.fromException(notSignedIn());
        }
        String token = req.getPurchaseToken();
        if (state.owned.remove(token) != null) {
            state.consumed.add(token);
            return Task.fromResult(new ConsumeOwnedPurchaseResult());
        }
        int code = state.consumed.contains(token) ? CONSUMED : NOT_OWNED;
        return Task.fromException(new IapApiException(new Status(code)));
    }
}
