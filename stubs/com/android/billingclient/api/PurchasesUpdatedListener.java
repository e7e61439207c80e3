// Stand-in for the Google Play Billing library 5.x: the PurchasesUpdatedListener callback interface.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
