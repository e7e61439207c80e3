package com.alritra.gamecenter.android.third.hwgoogleplay;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory view of the "sp2" purchase cache: paid purchases waiting for the server, keyed by
 * purchase token. HwGooglePlay loads it from and saves it to SharedPreferences.
 */
public class InventoryNew {

    /**
     * One shared instance, created when the class loads.
     */
    private static final InventoryNew sInventory = new InventoryNew();

    private Map<String, CachePurchase> mPurchaseMap = new HashMap<>();

    public static InventoryNew getInventory() {
        return sInventory;
    }

    private InventoryNew() {
    }

    /**
     * The live map itself, not a copy; changes made through it change the cache.
     */
    public Map<String, CachePurchase> getPurchaseMap() {
        return mPurchaseMap;
    }

    public void setPurchaseMap(Map<String, CachePurchase> purchaseMap) {
        mPurchaseMap = purchaseMap;
    }

    public CachePurchase getPurchase(String token) {
        return mPurchaseMap.get(token);
    }

    public void addPurchase(String token, CachePurchase purchase) {
        // Keyed by purchase token, so two purchases of the same SKU are kept apart.
        mPurchaseMap.put(token, purchase);
    }

    public void removePurchase(String token) {
        // Removing a token that is not cached does nothing.
        mPurchaseMap.remove(token);
    }

    /**
     * The cached purchase of this token as JSON, or "" when there is none.
     */
    public String getOneOfPurchase(String token) {
        CachePurchase purchase = mPurchaseMap.get(token);
        return purchase == null ? "" : new Gson().toJson(purchase);
    }
}
