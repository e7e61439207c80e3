package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;

import java.util.Map;

/**
 * Data of the pay requests handed to the pay SDKs.
 */
public class PayEventData {

    /**
     * The game's purchase request; appInfo carries the game's own order id.
     */
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String prodCount;
        public String appInfo;
        public String gameId;
        public Map<String, String> extra;
    }

    public static class ProductInfo {
        public String prodId;
    }

    /**
     * One payment: the request, the product, the server order (once created) and the pay type.
     */
    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
        /**
         * Null until the server accepts the order; PayManager.payNew sets it just before handing
         * the payment to the pay SDK.
         */
        public OrderInfo orderInfo;
        /**
         * Set by payNew before the order request, because a failed order reads its paytype when
         * cancelling.
         */
        public PayType payType;
    }

    /**
     * A payment ordered through the proxy server: its order there and the pay type first asked.
     */
    public static class SDKDirectlyPayData extends PayData {
        public OrderInfo proxyOrderInfo;
        public String originalPayType;
    }
}
