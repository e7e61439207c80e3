// Stand-in for the Google Play Billing library 5.x: the SkuDetailsResponseListener callback interface.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
