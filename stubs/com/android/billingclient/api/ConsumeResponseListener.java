// Stand-in for the Google Play Billing library 5.x: the ConsumeResponseListener callback interface.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
