// Stand-in for the Google Play Billing library 5.x: the PurchasesResponseListener callback interface.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
