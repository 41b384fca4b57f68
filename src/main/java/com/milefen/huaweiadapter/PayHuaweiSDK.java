/*
 * Connects the game SDK's payment adapter to Huawei in-app purchases. Each public operation first
 * runs the environment check in makeConnection, and only after it succeeds does it query products,
 * start a purchase or list owned purchases. A purchase screen is launched with request code 10020,
 * and its outcome comes back through onActivityResult. That method either sends the purchase data
 * to a server check through requestConsumeGoods or falls back to missorder to recover owned
 * purchases. Owned purchases whose token is in the local missed-order store are consumed directly
 * by userReceiveGoods, which then removes or keeps that token depending on the consume result.
 */
package com.milefen.huaweiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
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
import com.huawei.hms.support.api.client.Status;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.service.LocalConfigManager;
import com.milefen.gaming.toolbox.CommonResponseDataProduct;
import com.milefen.gaming.toolbox.payment.PayAdapter;
import com.milefen.gaming.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class PayHuaweiSDK extends PayAdapter {
    private static Logger sLogger = new Logger("AdapterSDK");
    /**
     * Set by the most recent constructor call, so getInstance returns the last adapter created, or
     * null before any exists.
     */
    private static PayHuaweiSDK sInstance;
    Context mContext;
    private PayAdapter.GoodsListListener mGoodsListener;
    /**
     * Product IDs saved when the environment check fails inside getGoodsList, so that
     * retryGetGoodsList can repeat the same query.
     */
    private List goodsIds;
    /**
     * Listener of the latest pay call; onActivityResult reports through this field, so a second
     * pay before the first result arrives sends both outcomes to the newer listener.
     */
    private PayResultListener payListener;
    private CommonResponseDataProduct currentProduct;

    public PayHuaweiSDK(Context context) {
        super(context);
        mContext = context;
        sInstance = this;
    }

    /**
     * Keeps mContext in step with the base class. Several IAP calls and the purchase screen cast
     * mContext to Activity, so the context given here must be an Activity for product queries,
     * purchases and consumption.
     */
    @Override public void setContext(Context context) {
        super.setContext(context);
        mContext = context;
    }

    public static PayHuaweiSDK getInstance() {
        return sInstance;
    }

    /**
     * Asks the IAP client whether the purchase environment is ready and reports through the
     * listener. On failure, onConnectionFailure is called for non-IAP exceptions, for status
     * 60054, and for status 60050 only when the status has a resolution. Any other IAP status
     * code, or 60050 without a resolution, reaches neither listener method.
     */
    private void makeConnection(final ConnectionListener listener) {
        Task<IsEnvReadyResult> task = Iap.getIapClient(mContext).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                isEnvReadyResult.getCarrierId();
                if (listener != null) {
                    listener.onConnectionSuccess();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            sLogger.infoLog("connection failed: " + iapApiException.getStatusCode());
                            if (listener != null) {
                                listener.onConnectionFailure();
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // not support yet
                        sLogger.infoLog("your address can not iap");
                        if (listener != null) {
                            listener.onConnectionFailure();
                        }
                    }
                } else {
                    sLogger.infoLog("connection failed");
                    if (listener != null) {
                        listener.onConnectionFailure();
                    }
                }
            }
        });
    }

    /**
     * Repeats getGoodsList with the IDs and goods listener left by a failed environment check;
     * does nothing if no such attempt stored IDs.
     */
    public void retryGetGoodsList() {
        if (goodsIds != null) {
            if (goodsIds.size() > 0) {
                getGoodsList(goodsIds, mGoodsListener);
            }
        }
    }

    /**
     * A null or empty ID list answers at once with an empty list and skips IAP entirely. Otherwise
     * the listener is stored before the environment check, so retryGetGoodsList later reuses the
     * same listener. A failed check stores the IDs instead of notifying the listener.
     */
    @Override public void getGoodsList(final List<String> list, final GoodsListListener goodsListListener) {
        if (list == null || list.size() == 0) {
            if (goodsListListener != null) {
                goodsListListener.onGetGoodslist(new ArrayList<CommonResponseDataProduct>());
            }
            return;
        }
        mGoodsListener = goodsListListener;
        makeConnection(new ConnectionListener() {
            @Override public void onConnectionSuccess() {
                ProductInfoReq req = new ProductInfoReq();
                // 0: consumables
                req.setPriceType(0);
                req.setProductIds(list);
                Task<ProductInfoResult> task = Iap.getIapClient((Activity) mContext).obtainProductInfo(req);
                task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        // Obtain the commodity information sent by IAP.
                        if (result.getProductInfoList().size() > 0) {
                            // The listener is called here only when IAP returned at least one
                            // product; an empty product list produces no callback.
                            List<CommonResponseDataProduct> goodslist = new ArrayList<>();
                            List<ProductInfo> productList = result.getProductInfoList();
                            for (ProductInfo info : productList) {
                                CommonResponseDataProduct product = new CommonResponseDataProduct();
                                // The numeric productId is the product's position as found by
                                // indexOf, for example 0 for the first entry; the IAP product ID
                                // string goes to name and item instead.
                                product.setProductId(productList.indexOf(info));
                                product.setName(info.getProductId());
                                product.setDetail(info.getProductDesc());
                                product.setCurrency(info.getCurrency());
                                int price = 0;
                                try {
                                    // Divides the micro-unit original price by 10000 to get
                                    // hundredths of the currency unit, truncated by the int cast:
                                    // 6,000,000 micros becomes 600.
                                    price = (int) (info.getOriginalMicroPrice() / 10000f);
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                                // amountDesc keeps the display price string from IAP, while amount
                                // holds the number computed above.
                                product.setAmountDesc(info.getPrice());
                                product.setAmount(price);
                                product.setItem(info.getProductId());
                                goodslist.add(product);
                            }
                            goodsListListener.onGetGoodslist(goodslist);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException exp = (IapApiException) e;
                            sLogger.infoLog("get products failed: " + exp.getStatusCode());
                            exp.getStatusCode();
                        }
                        // Every query failure, IAP or otherwise, answers with an empty list, so
                        // the caller still gets a callback on this path.
                        if (goodsListListener != null) {
                            goodsListListener.onGetGoodslist(new ArrayList<CommonResponseDataProduct>());
                        }
                    }
                });
            }

            @Override public void onConnectionFailure() {
                goodsIds = list;
            }
        });
    }

    /**
     * Records the listener, checks the environment, then requests a purchase intent for the
     * product with price type 0, as in getGoodsList. Only a status that has a resolution
     * continues. In that case the purchase screen starts, and its result must be passed to
     * onActivityResult. A status without a resolution produces no listener call.
     */
    @Override public void pay(final String productId, final PayResultListener listener) {
        super.pay(productId, listener);
        payListener = listener;
        makeConnection(new ConnectionListener() {
            @Override public void onConnectionSuccess() {
                // call createPurchaseIntent
                PurchaseIntentReq req = new PurchaseIntentReq();
                req.setProductId(productId);
                req.setPriceType(0);
                Task<PurchaseIntentResult> task = Iap.getIapClient(mContext).createPurchaseIntent(req);
                task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override public void onSuccess(PurchaseIntentResult result) {
                        // Obtain the payment result information.
                        Status status = result.getStatus();
                        if (status.hasResolution()) {
                            try {
                                // Pay for the commodity.

                                Map paramsMap = new HashMap<>();
                                paramsMap.put("goodsId", productId);
                                // The pay event with the goodsId map is sent before the screen is
                                // started, so it fires even when the launch then throws.
                                payEvents(0, paramsMap);
                                // This request code must match the one checked in
                                // onActivityResult.
                                status.startResolutionForResult((Activity) mContext, 10020);
                            } catch (IntentSender.SendIntentException exp) {
                                if (payListener != null) {
                                    payListener.onPayFailure(exp.getLocalizedMessage());
                                }
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override public void onFailure(Exception e) {
                        // Deal with the exception.
                        if (e instanceof IapApiException) {
                            IapApiException exp = (IapApiException) e;
                            exp.getStatus();
                            int returnCode = exp.getStatusCode();
                            // handle error scenarios
                            sLogger.infoLog("code: " + returnCode);
                            if (payListener != null) payListener.onPayFailure("code: " + returnCode);
                        } else {
                            // Other external errors
                            sLogger.infoLog("pay error");
                            if (payListener != null) payListener.onPayFailure("pay error");
                        }
                    }
                });
            }

            @Override public void onConnectionFailure() {
                // can not pay
                sLogger.infoLog("can not pay now");
                if (payListener != null) payListener.onPayFailure("can not pay now");
            }
        });
    }

    /**
     * Lists the consumable purchases IAP still reports as owned and handles each one on its own.
     * The data, signature and item lists are read by the same index, so they are treated as
     * parallel. A null result or null data list reports onMissorder(null, null) once. Otherwise
     * the listener is called once for each purchase that goes to the server check. It gets no call
     * for purchases consumed locally, or when the item list is empty.
     */
    @Override public void missorder(final MissorderListener missorderListener) {
        super.missorder(missorderListener);
        makeConnection(new ConnectionListener() {
            @Override public void onConnectionSuccess() {
                OwnedPurchasesReq req = new OwnedPurchasesReq();
                req.setPriceType(0);
                Task<OwnedPurchasesResult> task = Iap.getIapClient((Activity) mContext).obtainOwnedPurchases(req);
                task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        if (result == null || result.getInAppPurchaseDataList() == null) {
                            if (missorderListener != null) missorderListener.onMissorder(null, null);
                            return;
                        }
                        for (int index = 0; index < result.getInAppPurchaseDataList().size(); index++) {
                            String data = result.getInAppPurchaseDataList().get(index);
                            String signature = result.getInAppSignature().get(index);
                            // The purchase JSON is parsed into a Map only to read productId.
                            Map info = new Gson().fromJson(data, Map.class);
                            String goodId = null;
                            if (result.getItemList().size() > 0) {
                                try {
                                    // unify productId into goodsId and item
                                    if (info.containsKey("productId")) {
                                        goodId = ((String) info.get("productId"));
                                        // Adds item and goodsId keys next to productId for the
                                        // server. For {"productId":"gem1",...} the result is
                                        // {"item":"gem1","goodsId":"gem1","productId":"gem1",...}.
                                        // String.replace changes every occurrence of the text
                                        // productId in the JSON, not only the key.
                                        data = data.replace("productId",
                                                "item\":\"" + info.get("productId") + "\",\"goodsId\":\"" + info.get("productId") + "\",\"productId");
                                    }
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                                // A purchase whose token is in the local store, written by
                                // updateMissedOrderToken after a failed consume in
                                // userReceiveGoods, is consumed directly without the server check;
                                // all others are verified first.
                                if (LocalConfigManager.getInstance().getMissedOrderToken().contains(getPurchaseToken(data))) {
                                    // stop to call server
                                    userReceiveGoods(goodId, data);
                                } else {
                                    final String finalInAppPurchaseData = data;

                                    // Keeps the loop index so the callback takes the matching
                                    // entry from the item list.
                                    final int finalI = index;
                                    Map<String, String> params = new HashMap<>();
                                    params.put("inAppPurchaseData", data);
                                    params.put("inAppDataSignature", signature);
                                    // When the server check is enabled the request runs on its own
                                    // thread, so these onMissorder calls arrive off the main
                                    // thread and in no fixed order across purchases.
                                    requestConsumeGoods("", params, new ReqCallback() {
                                        @Override
                                        public void onSuccess(boolean verifyRes) {
                                            // A passed check hands over the item and the rewritten
                                            // purchase JSON; a failed check or request error
                                            // reports null, null.
                                            if (verifyRes) {
                                                missorderListener.onMissorder(result.getItemList().get(finalI), finalInAppPurchaseData);
                                            } else {
                                                missorderListener.onMissorder(null, null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            missorderListener.onMissorder(null, null);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException) e;
                            iapApiException.getStatus();
                            iapApiException.getStatusCode();
                        }
                        // Any failure of the owned-purchase query reports null, null.
                        if (missorderListener != null) missorderListener.onMissorder(null, null);
                    }
                });
            }

            @Override public void onConnectionFailure() {
                if (missorderListener != null) missorderListener.onMissorder(null, null);
            }
        });
    }

    /**
     * Must be forwarded from the host Activity; only request code 10020 from pay is handled, and a
     * null intent is ignored. Return code 60000 reports "user cancel". Codes -1, 1 and 60051 fall
     * back to missorder, and each onMissorder outcome goes to the pay listener, so several owned
     * purchases can yield several pay callbacks. Code 0 goes through the server check, and any
     * other code reports nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10020) {
            if (data == null) {
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mContext).parsePurchaseResultInfoFromIntent(data);
            sLogger.infoLog("OrderStatusCode: " + purchaseResultInfo.getReturnCode());
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    payListener.onPayFailure("user cancel");
                    break;
                case -1:
                case 1:
                case 60051:
                    missorder(new MissorderListener() {
                        @Override
                        public void onMissorder(String paySuccessItem, String inAppPurchaseData) {
                            sLogger.infoLog("pay to missorder");
                            Map<String, String> params = new HashMap<>();
                            params.put("inAppPurchaseData", inAppPurchaseData);
                            params.put("inAppDataSignature", purchaseResultInfo.getInAppDataSignature());
                            // Non-null purchase data only comes from a purchase that passed the
                            // server check in missorder.
                            if (inAppPurchaseData != null) {
                                payListener.onPaySuccess(inAppPurchaseData);
                            } else {
                                payListener.onPayFailure("pay failure");
                            }
                        }
                    });
                    break;
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    // Parsed only to read productId; the purchase JSON then gets the same item and
                    // goodsId rewrite as in missorder before being sent to the server.
                    Map info = new Gson().fromJson(inAppPurchaseData, Map.class);
                    try {
                        if (info.containsKey("productId")) {
                            info.put("goodsId", info.get("productId"));
                            // unify the json key named productId to item for server
                            inAppPurchaseData = inAppPurchaseData.replace("productId",
                                    "item\":\"" + info.get("productId") + "\",\"goodsId\":\"" + info.get("productId") + "\",\"productId");
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    sLogger.infoLog("pay success");
                    Map<String, String> params = new HashMap<>();
                    params.put("inAppPurchaseData", inAppPurchaseData);
                    params.put("inAppDataSignature", inAppDataSignature);
                    sLogger.infoLog("inAppPurchaseData: " + inAppPurchaseData);
                    sLogger.infoLog("inAppDataSignature: " + inAppDataSignature);
                    // verify the purchase with the server
                    final String purchaseData = inAppPurchaseData;
                    // Only the server verdict decides between success and "pay failed"; a request
                    // or parse error reports "result check failure".
                    requestConsumeGoods("", params, new ReqCallback() {
                        @Override
                        public void onSuccess(boolean verifyRes) {
                            if (payListener != null) {
                                if (verifyRes) {
                                    payListener.onPaySuccess(purchaseData);
                                } else {
                                    payListener.onPayFailure("pay failed");
                                }
                            }
                        }

                        @Override public void onFailure(String msg) {
                            if (payListener != null) {
                                payListener.onPayFailure("result check failure");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Consumes an owned purchase by the purchaseToken read from its JSON; JSON that
     * InAppPurchaseData cannot parse leaves the token empty. On success the token leaves the local
     * store, and payEvents(1, ...) gets the parsed purchase map, or a map with only goodsId if
     * parsing fails. On failure, codes 60053 and 60052 remove the token. Any other failure keeps
     * it through updateMissedOrderToken, so a later missorder run consumes that purchase directly.
     */
    @Override public void userReceiveGoods(String goodsId, String purchaseDetail) {
        String purchaseToken = "";
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            InAppPurchaseData data = new InAppPurchaseData(purchaseDetail);
            purchaseToken = data.getPurchaseToken();
        } catch (JSONException e) {
        }
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient((Activity) mContext).consumeOwnedPurchase(req);
        final String finalGoodsId = goodsId;
        final String finalInAppPurchaseData = purchaseDetail;
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            // if consume ok, remove the info from local store
            @Override public void onSuccess(ConsumeOwnedPurchaseResult result) {
                LocalConfigManager.getInstance().removeMissedOrderToken(getPurchaseToken(finalInAppPurchaseData));
                Map info = null;
                try {
                    info = new Gson().fromJson(finalInAppPurchaseData, Map.class);
                } catch (Exception exp) {
                    info = new HashMap<>();
                    if (finalGoodsId != null) {
                        info.put("goodsId", finalGoodsId);
                    }
                }
                payEvents(1, info);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException exp = (IapApiException) e;
                    exp.getStatus();
                    int returnCode = exp.getStatusCode();
                    if (returnCode == 60053
                            || returnCode == 60052) {
                        LocalConfigManager.getInstance().removeMissedOrderToken(getPurchaseToken(finalInAppPurchaseData));
                    } else {
                        // maybe the consume step has not doing
                        LocalConfigManager.getInstance().updateMissedOrderToken(getPurchaseToken(finalInAppPurchaseData));
                    }
                } else {
                    // keep the token so the order can be handled again later
                    LocalConfigManager.getInstance().updateMissedOrderToken(getPurchaseToken(finalInAppPurchaseData));
                }
            }
        });
    }

    /**
     * Reads purchaseToken from purchase JSON through Gson, returning an empty string when the key
     * is absent or parsing throws. The store lookup in missorder and the store updates in
     * userReceiveGoods both use this, so they compare tokens read the same way.
     */
    private String getPurchaseToken(String purchaseDetail) {
        String purchaseToken = "";
        try {
            Map info = new Gson().fromJson(purchaseDetail, Map.class);
            if (info != null && info.containsKey("purchaseToken")) {
                purchaseToken = (String) info.get("purchaseToken");
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return purchaseToken;
    }

    /**
     * Posts the params as JSON to the URL under config key iap_hw_url for verification. If config
     * flag yl_open_hw_check is false, it reports success at once on the calling thread instead.
     * The params map is changed in place, gaining app, user, version and device fields. Otherwise
     * the request runs on a new thread with 15-second connect and read timeouts, and the callbacks
     * arrive on that thread.
     */
    public void requestConsumeGoods(String goodsId, final Map params, final ReqCallback callback) {
        if (GalnovioConfig.getBoolean("yl_open_hw_check", true)) {
            if (params == null || !(params instanceof Map)) {
                callback.onFailure("params error");
                return;
            }
            params.put("appId", GameSDK.getAppKey());
            params.put("userId", LocalConfigManager.getInstance().getReUserID());
            params.put("versionName", GameSDK.getVersionName());
            params.put("galnovioDeviceId", GameSDK.getGalnovioDeviceId());
            sLogger.infoLog("parmas: " + params.toString());
            new Thread(new Runnable() {
                @Override public void run() {
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
                    String jsonStr = new Gson().toJson(params, Map.class);
                    RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonStr);
                    String requestUrl = GalnovioConfig.getIdFromConfig("iap_hw_url");

                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .post(body)
                            .build();
                    Response response;
                    try {
                        response = client.newCall(request).execute();
                        // Get the return
                        String respBodyStr = "";
                        if (response.body() != null) {
                            respBodyStr = response.body().string();
                        }
                        sLogger.infoLog("respBodyStr: " + respBodyStr);
                        sLogger.infoLog("response.code: " + response.code());
                        Map<String, Object> msg = null;
                        // Only an HTTP 200 body is parsed; any other status leaves msg null and
                        // reports "message error".
                        if (response.code() == 200) {
                            //返回码成功
                            // request msg content info
                            try {
                                msg = new Gson().fromJson(respBodyStr, Map.class);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        if (msg != null) {
                            if (msg == null || !(msg instanceof Map) || !msg.containsKey("data")) {
                                callback.onFailure("message error");
                            } else {
                                // Gson reads JSON numbers into a Map as Double, so data 0 arrives
                                // as 0.0 and passes, and a string "0" passes through the other
                                // branch. Anything else, such as 1 or "fail", gives
                                // onSuccess(false).
                                if (msg.get("data") instanceof Double) {
                                    //double
                                    Double value = (Double) msg.get("data");
                                    callback.onSuccess(value == 0d);
                                } else {
                                    String value = "" + msg.get("data");
                                    callback.onSuccess(value.equals("0"));
                                }
                            }
                        } else {
                            callback.onFailure("message error");
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        Map<String, Object> msg = new HashMap<>();
                        msg.put("code", "-1");
                        msg.put("msg", "request error");
                        // Network errors, timeouts and other exceptions during the request all end
                        // here with "message error".
                        callback.onFailure("message error");
                    }
                }
            }).start();
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Receives the outcome of makeConnection: at most one method is called, and neither is called
     * for the IAP status cases that makeConnection leaves unhandled.
     */
    public static interface ConnectionListener {
        void onConnectionSuccess();

        void onConnectionFailure();
    }

    /**
     * Result of requestConsumeGoods: onSuccess carries the server verdict, true when data is 0;
     * onFailure carries a request, status or parse error.
     */
    public static interface ReqCallback {
        void onSuccess(boolean verifyRes);

        void onFailure(String msg);
    }
}
