package com.alritra.gamecenter.android.third.hwgoogleplay;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory view of the "sp1" purchase cache: orders started but not yet paid, keyed by SKU.
 * HwGooglePlay loads it from and saves it to SharedPreferences.
 */
public class Inventory {

    /**
     * One shared instance, created when the class loads.
     */
    private static final Inventory sInventory = new Inventory();

    private Map<String, CachePurchase> mPurchaseMap = new HashMap<>();

    public static Inventory getInventory() {
        return sInventory;
    }

    private Inventory() {
    }

    /**
     * The live map itself, not a copy; changes made through it change the cache.
     */
    public Map<String, CachePurchase> getPurchaseMap() {
        return mPurchaseMap;
    }

    public void setPurchaseMap(Map<String, CachePurchase> purchaseMap) {
        // Replaces the whole cache with the given map, which is then used as is.
        mPurchaseMap = purchaseMap;
    }

    public CachePurchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public void addPurchase(String sku, CachePurchase purchase) {
        // A later order of the same SKU replaces the cached one, so only the latest order per SKU
        // is kept.
        mPurchaseMap.put(sku, purchase);
    }

    /**
     * The cached purchase of this SKU as JSON, or "" when there is none.
     */
    public String getOneOfPurchase(String sku) {
        CachePurchase purchase = mPurchaseMap.get(sku);
        return purchase == null ? "" : new Gson().toJson(purchase);
    }
}
