package com.alritra.gamesdk.pay.model;

/**
 * A pay type the server offers for a product (one entry of result.store_payment), e.g.
 * {"paytype":"googleiab.v3"}.
 */
public class PayType {
    /**
     * Sent unchanged as the payType parameter when the order is created.
     */
    public String paytype;
}
