package com.alritra.gamesdk.pay.network;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.PayEventData;

import org.json.JSONObject;

import rx.Observable;

/**
 * The pay requests to the SDK server; each reply is {"result":{"code":0,...}}.
 */
public class PayNetMsgCenter {

    private static PayNetMsgCenter sIns;

    /**
     * Null until the first request or refreshApi. Paths are appended with no separator, so it has
     * to end with "/".
     */
    private String mHost;

    /**
     * Made on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized PayNetMsgCenter getIns() {
        if (sIns == null) {
            sIns = new PayNetMsgCenter();
        }
        return sIns;
    }

    private PayNetMsgCenter() {
    }

    /**
     * Takes the SDK server again (after it changed).
     */
    public void refreshApi() {
        mHost = SDKWrapper.getInstance().getServer();
    }

    /**
     * The pay types the server offers for the product: result.store_payment.
     */
    public Observable<JSONObject> charge(PayEventData.PayReq req) {
        Bundle bundle = new Bundle();
        bundle.putString("prodId", req.prodId);
        bundle.putString("prodName", req.prodName);
        bundle.putString("gameId", SDKWrapper.getInstance().getGameId());
        return get("open/v4/pay/charge", bundle);
    }

    /**
     * Creates the server's order for the payment: result.platformOrderId and result.chargeData.
     */
    public Observable<JSONObject> order(PayEventData.PayData data) {
        Bundle bundle = new Bundle();
        bundle.putString("prodId", data.payReq.prodId);
        bundle.putString("prodName", data.payReq.prodName);
        bundle.putString("prodCount", data.payReq.prodCount);
        // The game's own order id is taken from appInfo and sent as prodOrderId.
        bundle.putString("prodOrderId", data.payReq.appInfo);
        bundle.putString("gameId", data.payReq.gameId);
        bundle.putString("payType", data.payType.paytype);
        bundle.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
        return get("open/v4/pay/create", bundle);
    }

    /**
     * The status of the payment's order (result.status "paid", "unpaid", "refused",
     * "cancelled"): by the server's order id when there is one, else by the game's order id,
     * user and product.
     */
    public Observable<JSONObject> queryOrder(PayEventData.PayData data) {
        Bundle bundle = new Bundle();
        // Before create succeeded orderInfo is null; the parameter is then sent as "" rather than
        // left out.
        bundle.putString("platformOrderId", data.orderInfo != null ? data.orderInfo.platformOrderId : "");
        bundle.putString("prodOrderId", data.payReq.appInfo);
        bundle.putString("prodId", data.payReq.prodId);
        bundle.putString("userId", SDKWrapper.getInstance().getUid());
        return get("open/v4/pay/query", bundle);
    }

    /**
     * Cancels the server's order. ActionRecord does not call it when there is no order id.
     */
    public Observable<JSONObject> cancelOrder(String platformOrderId, String payType, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("platformOrderId", platformOrderId);
        bundle.putString("payType", payType);
        bundle.putString("msg", msg);
        return get("open/v4/pay/cancel", bundle);
    }

    private Observable<JSONObject> get(String path, Bundle bundle) {
        // Read lazily, once: a server change after the first request is seen only after
        // refreshApi.
        if (mHost == null) {
            refreshApi();
        }
        return ApiHelper.getInstance().get(mHost + path, bundle);
    }
}
