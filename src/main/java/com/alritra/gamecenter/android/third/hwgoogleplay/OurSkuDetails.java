/*
 * Copies one Play Billing product, in either the newer ProductDetails or the older SkuDetails
 * form, into the same five fields, so both billing APIs give one shape. Each overload overwrites
 * all fields and returns this object, so an instance describes the last product passed in.
 */
package com.alritra.gamecenter.android.third.hwgoogleplay;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

/**
 * A Google Play product joined with the game's own product id, serialised with Gson for the
 * ACTION_GET_SKU_DETAILS_LIST answer.
 */
public class OurSkuDetails {

    private String productId;
    private String cpProductId;
    private String price;
    /**
     * Micro-units: a price of 1.99 is 1990000 here.
     */
    private long priceAmountMicros;
    private String currency;

    public OurSkuDetails getSkuDetails(ProductDetails details, String cpProductId) {
        this.productId = details.getProductId();
        this.cpProductId = cpProductId;
        this.price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        this.priceAmountMicros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        this.currency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        return this;
    }

    public OurSkuDetails getSkuDetails(SkuDetails details, String cpProductId) {
        this.productId = details.getSku();
        this.cpProductId = cpProductId;
        this.price = details.getPrice();
        this.priceAmountMicros = details.getPriceAmountMicros();
        this.currency = details.getPriceCurrencyCode();
        return this;
    }
}
