package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.ActionRecord;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * A pay channel, created by ThirdSDKManager and registered in PaySDKs under its pay types.
 */
public abstract class SDKPayImpl {

    public abstract void onApplicationCreate(Application application);

    public abstract void onActivityCreate(Activity activity);

    public abstract void onActivityDestroy(Activity activity);

    /**
     * Starts the channel's payment of an order the server created.
     */
    public abstract void pay(PayEventData.PayData data);

    /**
     * Creates the payment's order on the SDK server (data.orderInfo), then pays it; a refused
     * order ends the payment.
     */
    public void order(final PayEventData.PayData data) {
        PayNetMsgCenter.getIns().order(data).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKWrapper.getInstance().handledNetworkError(e);
                ActionRecord.cancelOrder("", data.payType.paytype, "order failed: " + e.getMessage(), 0, data);
            }

            @Override
            public void onNext(JSONObject jo) {
                OrderInfo orderInfo = new OrderInfo().parse(jo);
                if (orderInfo.getCode() != 0) {
                    ActionRecord.cancelOrder("", data.payType.paytype, orderInfo.getInfo(), 0, data);
                    return;
                }
                data.orderInfo = orderInfo;
                pay(data);
            }
        });
    }
}
