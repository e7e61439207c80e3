// Stand-in for the Google Play store behind the Billing library: an in-memory catalogue and purchase list. It sells
// nothing and holds no purchase until a test adds a product, and it pays a flow only when a test asks it to.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    private static final Map<String, ProductDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, SkuDetails> SKUS = new LinkedHashMap<>();
    /** Unconsumed purchases by purchase token. */
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean payNextFlow;

    private PlayStore() {
    }

    /** Test-facing: puts a one-time product on sale. */
    public static synchronized void addProduct(String productId, long priceMicros, String currencyCode) {
        PRODUCTS.put(productId, new ProductDetails(productId, priceMicros, currencyCode));
        SKUS.put(productId, new SkuDetails(productId, priceMicros, currencyCode));
    }

    /** Test-facing: the next purchase flow for a product on sale is paid instead of canceled. */
    public static synchronized void payNextFlow() {
        payNextFlow = true;
    }

    /** Test-facing: empties the catalogue and the purchases. */
    public static synchronized void reset() {
        PRODUCTS.clear();
        SKUS.clear();
        PURCHASES.clear();
        payNextFlow = false;
    }

    static synchronized boolean sells(String productId) {
        return PRODUCTS.containsKey(productId);
    }

    static synchronized ProductDetails productDetails(String productId) {
        return PRODUCTS.get(productId);
    }

    static synchronized SkuDetails skuDetails(String sku) {
        return SKUS.get(sku);
    }

    static synchronized boolean owns(String productId) {
        for (Purchase purchase : PURCHASES.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(PURCHASES.values());
    }

    /**
     * Completes a flow: null (not paid) unless a test called payNextFlow, else a stored, unacknowledged purchase.
     * No signing key exists, so the signature is empty.
     */
    static synchronized Purchase pay(String packageName, String productId, String accountId, String profileId) {
        if (!payNextFlow) {
            return null;
        }
        payNextFlow = false;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000),
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000)));
        json.put("packageName", packageName);
        json.put("productId", productId);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", UUID.randomUUID().toString());
        if (accountId != null) {
            json.put("obfuscatedAccountId", accountId);
        }
        if (profileId != null) {
            json.put("obfuscatedProfileId", profileId);
        }
        json.put("quantity", 1);
        json.put("acknowledged", false);
        Purchase purchase = purchase(new JSONObject(json));
        PURCHASES.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        Purchase purchase = PURCHASES.get(purchaseToken);
        if (purchase == null) {
            return false;
        }
        try {
            PURCHASES.put(purchaseToken, purchase(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    static synchronized boolean consume(String purchaseToken) {
        return PURCHASES.remove(purchaseToken) != null;
    }

    static String formatPrice(long priceMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(priceMicros / 1_000_000.0);
    }

    private static Purchase purchase(JSONObject json) {
        try {
            // The signature is empty, whereas real Play purchases come signed.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
