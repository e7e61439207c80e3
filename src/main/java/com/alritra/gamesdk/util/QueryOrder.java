/*
 * Asks the server for the order's status up to TRIES times and ends the payment through
 * PayManager.payFinished by the answer. "paid" ends it with code 0, and "refused" or "cancelled"
 * end it with PAY_FAILED. Any other status, a reply without result, or a request error leads to
 * the next attempt. Each attempt builds a new request and subscriber, and the attempt number is
 * the only state carried between them.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Ends a payment the channel reported paid, by the server's status of its order: the channel
 * tells the server about the purchase at the same time, so an order not (yet) settled there is
 * asked again a few times.
 */
public class QueryOrder {

    /**
     * Counts requests, the first one included: attempts run from 1 to 5, and the fifth unsettled
     * answer ends the payment as failed with "order not paid: " and that answer.
     */
    private static final int TRIES = 5;
    private static final long INTERVAL_SECONDS = 2;

    public void queryOrderStatus(PayEventData.PayData data) {
        query(data, 1);
    }

    private void query(final PayEventData.PayData data, final int attempt) {
        Observable<JSONObject> request = PayNetMsgCenter.getIns().queryOrder(data);
        if (attempt > 1) {
            // Retries wait INTERVAL_SECONDS before subscribing, which gives the server time to
            // settle the order; the first attempt goes at once.
            request = request.delaySubscription(INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
        request.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("queryOrderStatus failed", e);
                again("query failed: " + e.getMessage());
            }

            @Override
            public void onNext(JSONObject jo) {
                JSONObject result = jo.optJSONObject("result");
                // A reply without a result object gives status "", which is retried like "unpaid".
                String status = result != null ? result.optString("status") : "";
                if ("paid".equals(status)) {
                    PayManager.getIns().payFinished(0, jo.toString());
                } else if ("refused".equals(status) || "cancelled".equals(status)) {
                    PayManager.getIns().payFinished(PayManager.PAY_FAILED, jo.toString());
                } else {
                    again(jo.toString());
                }
            }

            private void again(String msg) {
                if (attempt < TRIES) {
                    query(data, attempt + 1);
                } else {
                    PayManager.getIns().payFinished(PayManager.PAY_FAILED, "order not paid: " + msg);
                }
            }
        });
    }
}
