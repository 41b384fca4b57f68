package com.milefen.gaming.toolbox.payment;

import android.content.Context;

import com.milefen.gaming.event.CustomEvent;
import com.milefen.gaming.service.CoreServices;
import com.milefen.gaming.toolbox.CommonResponseDataProduct;
import com.milefen.gaming.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of a store's payment adapter. The base has no store: no goods, and pay and missorder only log;
 * payEvents reports the cashier (0) and a delivered purchase (1) to the backend.
 */
public class PayAdapter {
    protected static Logger payLogger = new Logger("GalnovioSDK");
    protected Context context;

    public interface GoodsListListener {
        void onGetGoodslist(List<CommonResponseDataProduct> goods);
    }

    public interface PayResultListener {
        void onPaySuccess(String result);

        void onPayFailure(String reason);
    }

    public interface MissorderListener {
        void onMissorder(String paySuccessItem, String inAppPurchaseData);
    }

    public PayAdapter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void getGoodsList(List<String> goodsIds, GoodsListListener listener) {
        if (listener != null) {
            listener.onGetGoodslist(new ArrayList<CommonResponseDataProduct>());
        }
    }

    public void pay(String goodsId, PayResultListener listener) {
        payLogger.infoLog("pay: " + goodsId);
    }

    public void missorder(MissorderListener listener) {
        payLogger.infoLog("check missed orders");
    }

    public void userReceiveGoods(String goodsId, String purchaseDetail) {
        payLogger.infoLog("goods received: " + goodsId);
    }

    /**
     * type 0: the cashier opened for info {goodsId}; type 1: the purchase info was delivered.
     */
    public void payEvents(int type, Map info) {
        Context ctx = CoreServices.getContext();
        if (ctx == null) {
            return;
        }
        CustomEvent event = new CustomEvent(ctx, type == 0 ? CustomEvent.CustomEventType.StartPay : CustomEvent.CustomEventType.CompletePay);
        if (info != null) {
            event.setParams(info);
        }
        CoreServices.send(event);
    }
}
