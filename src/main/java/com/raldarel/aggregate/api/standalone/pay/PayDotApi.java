/*
 * Declares the event-reporting hooks that billing code calls at each step of a Play Billing
 * purchase: connecting, querying SKU details and purchases, launching the purchase flow, and
 * acknowledging and consuming. Most steps have a start call plus success and failure variants, and
 * the failure variants carry the billing response code and debug message. Factory builds the
 * PayDot implementation, so callers depend only on this interface.
 */
package com.raldarel.aggregate.api.standalone.pay;

import android.content.Context;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.raldarel.aggregate.api.standalone.pay.impl.PayDot;

import java.util.List;

public interface PayDotApi {

    void setUserId(String userId);

    void dotPayFailed(int responseCode,String debugMessage);

    /**
     * This overload takes a response code and message, while the BillingFlowParams overload
     * further down takes the flow's parameters; both share one name.
     */
    void dotLaunchBillingFlow(int responseCode,String debugMessage);

    void dotPayConnectSuccess();

    void dotPayConnectFailed(int responseCode, String debugMessage);

    void dotQueryPurchases();

    void dotQueryPurchasesSuccess(List<Purchase> list);

    void dotAcknowledgePurchase(Purchase purchase);

    void dotAcknowledgePurchaseSuccess(Purchase purchase);

    void dotAcknowledgePurchaseFailed(Purchase purchase,int responseCode,String debugMessage);

    void dotQueryPurchasesFailed(int responseCode, String debugMessage);

    void dotLaunchBillingFlow(BillingFlowParams billingFlowParams);

    void dotLaunchBillingFlowSuccess(String productId);

    void dotLaunchBillingFlowFailed(String productId,int responseCode, String debugMessage);

    /**
     * Records the requested product ids.
     */
    void dotQuerySkuDetailsAsync(List<String> productIds);

    /**
     * Takes both the requested ids and the ids the response actually returned, so a receiver can
     * compare the two lists.
     */
    void dotOnProductDetailsResponseSuccess(List<String> productIds,List<String> returnedProductIds);

    void dotQuerySkuDetailsAsyncFailed(List<String> productIds,int responseCode,String debugMessage);

    void dotOnPurchasesUpdatedSuccess(List<Purchase> purchases);

    void dotOnPurchasesUpdatedFailed(int responseCode, String debugMessage);

    void dotOnSkuDetailsResponseSuccess(List<SkuDetails> skuDetails);

    void dotOnSkuDetailsResponseFailed(int responseCode,String debugMessage);

    void dotProcessPurchaseListFailed(Purchase purchase,String debugMessage);

    void dotConsumePurchase(Purchase purchase);

    void dotConsumeAsync(Purchase purchase);

    void dotConsumeAsyncSuccess(Purchase purchase);

    void dotConsumeAsyncFailed(Purchase purchase,int responseCode,String debugMessage);

    class Factory {
        /**
         * isTest is handed straight to PayDot, which uses it only to choose between its test and
         * online client ids.
         */
        public static PayDotApi create(Context context, boolean isTest) {
            return new PayDot(context,isTest);
        }
    }

}
