// Stand-in for the Google Play Billing library 5.x: a one-time product of the in-memory PlayStore, described the
// way the older sku API describes it.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Built from PlayStore's id, micros and currency, with the price text and the JSON generated from
 * them and the type fixed to in-app; the Play Billing class instead parses a JSON string it is
 * given.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String originalJson;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.price = PlayStore.formatPrice(priceAmountMicros, priceCurrencyCode);
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("productId", sku);
        json.put("type", BillingClient.SkuType.INAPP);
        json.put("price", price);
        json.put("price_amount_micros", priceAmountMicros);
        json.put("price_currency_code", priceCurrencyCode);
        this.originalJson = new JSONObject(json).toString();
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
