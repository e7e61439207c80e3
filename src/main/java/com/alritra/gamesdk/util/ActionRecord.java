package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

/**
 * Ends failed payments.
 */
public class ActionRecord {

    /**
     * Ends the payment as failed (flag 1: the player cancelled it): a server order, if one was
     * created, is cancelled there, and the pay callback hears the failure.
     */
    public static void cancelOrder(String platformOrderId, String payType, String msg, int flag, PayEventData.PayData data) {
        SDKLog.i("cancelOrder " + platformOrderId + " payType:" + payType + " prodId:"
                + data.payReq.prodId + " flag:" + flag + " msg:" + msg);
        // No server order exists when the id is empty, so only the local failure is reported.
        if (!TextUtils.isEmpty(platformOrderId)) {
            // The cancel result is only logged; payFinished below runs at once without waiting for
            // it.
            PayNetMsgCenter.getIns().cancelOrder(platformOrderId, payType, msg).subscribe(
                    jo -> SDKLog.i("cancelOrder " + platformOrderId + ": " + jo),
                    e -> SDKLog.e("cancelOrder " + platformOrderId + " failed", e));
        }
        PayManager.getIns().payFinished(flag == 1 ? PayManager.PAY_CANCELLED : PayManager.PAY_FAILED, msg);
    }
}
