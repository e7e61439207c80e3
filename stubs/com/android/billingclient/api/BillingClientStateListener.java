// Stand-in for the Google Play Billing library 5.x: the BillingClientStateListener callback interface.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
