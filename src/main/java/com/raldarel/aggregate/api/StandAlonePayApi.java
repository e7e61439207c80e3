package com.raldarel.aggregate.api;

import android.app.Activity;
import android.app.Application;

import com.raldarel.aggregate.api.standalone.pay.impl.StandAlonePayApiImpl;

/**
 * Google Play purchases made directly by the app, without the game server's order.
 */
public interface StandAlonePayApi {

    void init(Activity activity, Listener listener);

    void setUserId(String userId);

    void pay(PayRequest payRequest, PayCallback payCallback);

    void destroy();

    /**
     * Receives purchase results that arrive outside a pay call.
     */
    interface Listener {
        void onPayResult(String result);
    }

    /**
     * Result of one pay call; code 0 is success.
     */
    interface PayCallback {
        void callback(int code, String msg);
    }

    class PayRequest {
        /**
         * All fields are strings, prodCount included.
         */
        public String prodId;
        public String prodName;
        public String prodCount;
        public String orderId;
        public String userId;
    }

    class Factory {
        public static StandAlonePayApi create(Application application, AggregateAPI aggregateAPI) {
            // aggregateAPI is not passed on; the implementation gets only the application.
            return new StandAlonePayApiImpl(application);
        }
    }
}
