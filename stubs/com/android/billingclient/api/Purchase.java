// Stand-in for the Google Play Billing library 5.x: a purchase, read from its JSON like the real one.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the purchase JSON once, in the constructor, into the fields the getters return. Product
 * ids come from the productIds array or, failing that, a single productId. Equality rests on both
 * the JSON text and the signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final ArrayList<String> products = new ArrayList<>();
    private final String purchaseToken;
    private final String orderId;
    private final String developerPayload;
    private final int jsonPurchaseState;
    private final long purchaseTime;
    private final boolean acknowledged;
    private final AccountIdentifiers accountIdentifiers;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                products.add(productIds.getString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.getString("productId"));
        }
        purchaseToken = json.optString("token", json.optString("purchaseToken"));
        orderId = json.optString("orderId");
        developerPayload = json.optString("developerPayload");
        jsonPurchaseState = json.optInt("purchaseState", 1);
        purchaseTime = json.optLong("purchaseTime");
        acknowledged = json.optBoolean("acknowledged", true);
        accountIdentifiers = json.has("obfuscatedAccountId") || json.has("obfuscatedProfileId")
                ? new AccountIdentifiers(json.optString("obfuscatedAccountId"), json.optString("obfuscatedProfileId"))
                : null;
    }

    /** The JSON says 0 for purchased and 4 for pending, as Play's purchase data does. */
    public int getPurchaseState() {
        return jsonPurchaseState == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(products);
    }

    public ArrayList<String> getProducts() {
        return new ArrayList<>(products);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && originalJson.equals(((Purchase) o).originalJson)
                && signature.equals(((Purchase) o).signature);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
