package com.alritra.gamesdk.pay;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.ActionRecord;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * The pay flows. One payment at a time: the payment in progress holds the pay lock until it ends
 * (payFinished), and its callback then gets code 0 with the server's order status reply,
 * PAY_CANCELLED, or PAY_FAILED with a message.
 */
public class PayManager {

    public static final int PAY_FAILED = -1;
    /**
     * With PAY_FAILED, these are the codes besides 0 that a payment callback receives.
     */
    public static final int PAY_CANCELLED = 3;

    private static PayManager sIns;

    /**
     * The callback of the payment in progress; null when the lock is free.
     */
    private SDKCallBack.Pay mPayCallback;

    public static synchronized PayManager getIns() {
        if (sIns == null) {
            sIns = new PayManager();
        }
        return sIns;
    }

    private PayManager() {
    }

    /**
     * The server's answer for the product: the reply with result.store_payment, or its failure.
     */
    public void charge(PayEventData.PayReq req, final SDKCallBack.Base1 callback) {
        // charge takes no pay lock, so it may run while a payment is in progress.
        PayNetMsgCenter.getIns().charge(req).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKWrapper.getInstance().handledNetworkError(e);
                callback.callback(PAY_FAILED, "charge failed: " + e.getMessage());
            }

            @Override
            public void onNext(JSONObject jo) {
                ApiResult result = new ApiResult().parse(jo);
                // Any nonzero server code becomes PAY_FAILED; on success the callback gets the
                // whole reply.
                callback.callback(result.getCode() == 0 ? 0 : PAY_FAILED, result.getCode() == 0 ? jo.toString() : result.getInfo());
            }
        });
    }

    /**
     * Creates the payment's order on the SDK server (data.orderInfo: platformOrderId and the
     * channel's chargeData), then hands it to the pay SDK registered for the pay type, which ends
     * the payment with ActionRecord.cancelOrder or QueryOrder; a refused order ends it here.
     */
    public void payNew(final PayEventData.PayData data, PayType type, SDKCallBack.Pay callback) {
        // The check and the claim happen under one lock, so two calls cannot both start. The loser
        // fails without touching the holder's callback.
        synchronized (this) {
            if (mPayCallback != null) {
                callback.callback(PAY_FAILED, "another payment is in progress");
                return;
            }
            mPayCallback = callback;
        }
        // Set before any failure path, since cancelOrder reads data.payType.paytype.
        data.payType = type;
        data.productInfo = new PayEventData.ProductInfo();
        data.productInfo.prodId = data.payReq.prodId;
        final SDKPayImpl sdk = PaySDKs.get().getSDK(type.paytype);
        if (sdk == null) {
            // Ends through payFinished, so the lock taken above is released.
            payFinished(PAY_FAILED, "no pay SDK for pay type " + type.paytype);
            return;
        }
        PayNetMsgCenter.getIns().order(data).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKWrapper.getInstance().handledNetworkError(e);
                // The order id is empty because no server order exists yet; cancelOrder ends the
                // payment.
                ActionRecord.cancelOrder("", data.payType.paytype, "order failed: " + e.getMessage(), 0, data);
            }

            @Override
            public void onNext(JSONObject jo) {
                OrderInfo orderInfo = new OrderInfo().parse(jo);
                if (orderInfo.getCode() != 0) {
                    ActionRecord.cancelOrder("", data.payType.paytype, orderInfo.getInfo(), 0, data);
                    return;
                }
                // Set before sdk.order, because the pay SDK reads platformOrderId and chargeData
                // from it.
                data.orderInfo = orderInfo;
                sdk.order(data);
            }
        });
    }

    /**
     * Ends the payment in progress: answers its callback and frees the lock.
     */
    public void payFinished(int code, String msg) {
        SDKCallBack.Pay callback;
        // Swapped under the lock and answered outside it, so the callback may start a new payment.
        // A second payFinished finds null and does nothing.
        synchronized (this) {
            callback = mPayCallback;
            mPayCallback = null;
        }
        if (callback != null) {
            callback.callback(code, msg);
        }
    }
}
