// Stand-in for the Google Play Billing library 5.x: the AcknowledgePurchaseResponseListener callback interface.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
