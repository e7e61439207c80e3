// Stand-in for the Google Play Billing library 5.x: a one-time product of the in-memory PlayStore.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real class, this one has no getProductType, getName, getTitle or getDescription.
 */
public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final String jsonString;

    ProductDetails(String productId, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("priceAmountMicros", priceAmountMicros);
        offer.put("priceCurrencyCode", priceCurrencyCode);
        offer.put("formattedPrice", oneTimePurchaseOfferDetails.formattedPrice);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("productId", productId);
        json.put("type", BillingClient.ProductType.INAPP);
        json.put("oneTimePurchaseOfferDetails", offer);
        this.jsonString = new JSONObject(json).toString();
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** Always null: the store sells one-time products only. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + jsonString + "', productId='" + productId + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            // The price is formatted here with the device's default locale, where the real library
            // takes the formatted price as given by Play.
            this.formattedPrice = PlayStore.formatPrice(priceAmountMicros, priceCurrencyCode);
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
