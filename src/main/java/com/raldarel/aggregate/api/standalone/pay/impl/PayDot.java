/*
 * Forwards billing-flow events to an analytics SDK instead of acting on them. Each interface
 * method builds a ParamsBuilder whose param1 is the event name, followed by response codes, debug
 * messages, product ids or Gson JSON of billing objects, and hands it to gaSDK.track under
 * Constant.TAG. The SDK client and the Gson instance are built once in the constructor and shared
 * by every method. The methods keep no other state and return nothing, and only setUserId checks
 * its input.
 */
package com.raldarel.aggregate.api.standalone.pay.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.barton.log.GASDK2InnerFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.logapi.IGASDK;
import com.google.gson.Gson;
import com.raldarel.aggregate.api.standalone.pay.PayDotApi;

import java.util.List;

public class PayDot implements PayDotApi {

    /**
     * Fixed identifiers passed to the SDK configuration; the constructor's isTest flag picks
     * CLIENT_ID_TEST or CLIENT_ID_ONLINE per instance.
     */
    static class  Constant {
        private static final String GAME_ID = "YOUR_GAME_ID";
        private static final String PROJECT_ID = "YOUR_PROJECT_ID";
        private static final String CLIENT_ID_ONLINE = "YOUR_CLIENT_ID_ONLINE";
        private static final String CLIENT_ID_TEST = "YOUR_CLIENT_ID_TEST";
        /**
         * Every track call uses this one tag, so all billing events from this class land together
         * and are told apart only by param1.
         */
        private static final String TAG = "RaldaRelStandAloneLog";

        private static final String PLATFORM_ID = "1";
        private static final String CLOUD_ID = "113";
    }
    /**
     * Final and built once in the constructor, so every event from one PayDot goes through the
     * same SDK client and configuration.
     */
    private final IGASDK gaSDK;

    /**
     * One shared Gson turns purchases, SKU details, billing params and id lists into the JSON
     * strings sent as parameters.
     */
    private final Gson gson;

    /**
     * isTest picks the client id: true configures CLIENT_ID_TEST and false configures
     * CLIENT_ID_ONLINE, while the project id, game id and international base URL are the same
     * either way.
     */
    public PayDot(Context context, boolean isTest) {
        gaSDK = GASDK2InnerFactory.createGASDK(
                new GAConfiguration.Builder()
                        .withContext(context)
                        .withProjectId(Constant.PROJECT_ID)
                        .withGameId(Constant.GAME_ID)
                        .withBaseUrl(BaseUrl.INTERNATIONAL)
                        .withClientId(isTest ? Constant.CLIENT_ID_TEST : Constant.CLIENT_ID_ONLINE)
                        .build());
        gson = new Gson();
    }

    @Override
    public void setUserId(String userId) {
        // Null or empty ids return before the SDK is touched, so the SDK is never called with a
        // blank user id.
        if(TextUtils.isEmpty(userId)) return;
        gaSDK.setUserId(userId);
    }

    @Override
    public void dotPayFailed(int responseCode, String debugMessage) {
        // Parameters are positional: param1 is the event name, param2 the response code turned
        // into text by string concatenation, and param3 the debug message. For example, code 3 is
        // sent as param2 "3".
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotPayFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotLaunchBillingFlow(int responseCode, String debugMessage) {
        // Shares its param1 with the BillingFlowParams overload, so a receiver tells the two apart
        // only by param2: here it is a numeric code, there it is JSON.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotLaunchBillingFlow")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }


    @Override
    public void dotPayConnectSuccess() {
        // Sends only param1, since a successful connection has no code or message to report.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotPayConnectSuccess");
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotPayConnectFailed(int responseCode, String debugMessage) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotPayConnectFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotQueryPurchases() {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotQueryPurchases");
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotQueryPurchasesSuccess(List<Purchase> list) {
        // Gson serialises the whole list, so param2 is a JSON array with one object per purchase,
        // "[]" for an empty list and "null" for a null list.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotQueryPurchasesSuccess")
                .append("param2", gson.toJson(list));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotProcessPurchaseListFailed(Purchase purchase, String debugMessage) {
        // Unlike the other failure events, param2 here is the debug message, the purchase JSON
        // follows in param3, and there is no response code.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotProcessPurchaseListFailed")
                .append("param2", debugMessage)
                .append("param3", gson.toJson(purchase));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotAcknowledgePurchase(Purchase purchase) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotAcknowledgePurchase")
                .append("param2", gson.toJson(purchase));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotAcknowledgePurchaseSuccess(Purchase purchase) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotAcknowledgePurchaseSuccess")
                .append("param2", gson.toJson(purchase));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotAcknowledgePurchaseFailed(Purchase purchase, int responseCode, String debugMessage) {
        // Keeps the shared failure layout, with the code in param2 and the message in param3, and
        // appends the purchase JSON as param4 so the failed purchase can be identified.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotAcknowledgePurchaseFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage)
                .append("param4", gson.toJson(purchase));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotConsumePurchase(Purchase purchase) {
        // dotConsumePurchase and dotConsumeAsync send the same purchase JSON and differ only in
        // the event name in param1.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotConsumePurchase")
                .append("param2", gson.toJson(purchase));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotConsumeAsync(Purchase purchase) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotConsumeAsync")
                .append("param2", gson.toJson(purchase));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotConsumeAsyncSuccess(Purchase purchase) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotConsumeAsyncSuccess")
                .append("param2", gson.toJson(purchase));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotConsumeAsyncFailed(Purchase purchase, int responseCode, String debugMessage) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotConsumeAsyncFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }


    @Override
    public void dotQueryPurchasesFailed(int responseCode, String debugMessage) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotQueryPurchasesFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotLaunchBillingFlow(BillingFlowParams billingFlowParams) {
        // Gson serialises BillingFlowParams reflectively from its fields, so the shape of param2
        // follows the billing library's field layout rather than a schema defined here.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotLaunchBillingFlow")
                .append("param2", gson.toJson(billingFlowParams));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotLaunchBillingFlowSuccess(String productId) {
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotLaunchBillingFlowSuccess")
                .append("param2", productId);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotLaunchBillingFlowFailed(String productId, int responseCode, String debugMessage) {
        // The product id goes last, in param4, after the code and message, so param2 and param3
        // line up with the other failure events.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotLaunchBillingFlowFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage)
                .append("param4", productId);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotQuerySkuDetailsAsync(List<String> productIds) {
        // param2 is the requested id list as JSON; for example, a single id coins_100 is sent as
        // ["coins_100"].
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotQuerySkuDetailsAsync")
                .append("param2",gson.toJson(productIds));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotOnProductDetailsResponseSuccess(List<String> productIds, List<String> returnedProductIds) {
        // This is reported as "dotQuerySkuDetailsAsyncSuccess". param3 holds the ids the response
        // returned, and it is JSON "[]" when the list is empty.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotQuerySkuDetailsAsyncSuccess")
                .append("param2",gson.toJson(productIds))
                .append("param3",gson.toJson(returnedProductIds));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotQuerySkuDetailsAsyncFailed(List<String> productIds,int responseCode, String debugMessage) {
        // Here param2 holds the requested id list, which pushes the code to param3 and the message
        // to param4, one slot later than in most other failure events.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotQuerySkuDetailsAsyncFailed")
                .append("param2",gson.toJson(productIds))
                .append("param3", "" + responseCode)
                .append("param4", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }
    @Override
    public void dotOnPurchasesUpdatedSuccess(List<Purchase> purchases) {
        // param2 is the updated purchase list as a JSON array, with one object per purchase.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotOnPurchasesUpdatedSuccess")
                .append("param2",gson.toJson(purchases));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotOnPurchasesUpdatedFailed(int responseCode, String debugMessage) {
        // Uses the same code and message layout as dotPayFailed and is distinguished only by
        // param1.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotOnPurchasesUpdatedFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotOnSkuDetailsResponseSuccess(List<SkuDetails> skuDetails) {
        // Gson serialises each SkuDetails field by field, giving one JSON object per entry in the
        // param2 array.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotOnSkuDetailsResponseSuccess")
                .append("param2", gson.toJson(skuDetails));
        gaSDK.track(Constant.TAG, paramsBuilder);
    }

    @Override
    public void dotOnSkuDetailsResponseFailed(int responseCode, String debugMessage) {
        // Mirrors the layout of dotOnPurchasesUpdatedFailed, with code in param2 and message in
        // param3, and only the event name in param1 differs.
        ParamsBuilder paramsBuilder = ParamsBuilder.newInstance()
                .append("param1", "dotOnSkuDetailsResponseFailed")
                .append("param2", "" + responseCode)
                .append("param3", debugMessage);
        gaSDK.track(Constant.TAG, paramsBuilder);
    }


}
