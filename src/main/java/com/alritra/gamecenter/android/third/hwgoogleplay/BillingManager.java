/*
 * Wraps one Google Play BillingClient for an activity. Product and SKU lookups, purchase launches,
 * purchase queries and consumes all go through executeServiceRequest. A request runs at once while
 * mIsServiceConnected is true; otherwise it is appended to mPendingRequests and a connection is
 * started, and a successful setup callback runs the queue in arrival order. Results return through
 * BillingUpdatesListener or the listener passed to each query, while failed setups, disconnects
 * and calls after destroy reach onBillingSetupFinished with the caller's what code. Connection,
 * purchase launch, purchase query and consume steps also send pay tracking events tagged with
 * HwGooglePlay.payType.
 */
package com.alritra.gamecenter.android.third.hwgoogleplay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.third.HwGooglePlay;
import com.alritra.gamesdk.api.HKProxySDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library) and maintains connection to it through BillingClient
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * These are scene codes used as the what argument. Each is sent as sdk_c_scene in connection
     * tracking and handed back through listener callbacks, so the receiver can tell which request
     * path finished or failed.
     */
    private static final int INITGOOGLESERVICE = 1000;
    public static final int PURCHASEFLOW = 1112;
    public static final int QUERYSKUDETAILS = 1111;
    public static final int PAYQUERYPURCHASE = 1114;
    public static final int INITQUERYPURCHASE = 1113;
    public static final int THIRDSDKPAYBEGIN = 1118;
    public static final int COMMANDQUERYPURCHASE = 1122;
    public static final int INITSP2PURCHASE = 1119;
    public static final int PURCHASEFLOWSP2 = 1120;
    public static final int PAYQUERYPURCHASESP2 = 1121;
    public static final int LOGINSUCCREFRESHPURCHASE = 1124;
    private static final int CONSUME = 1116;

    public static final int QUERYALLSKUDETAILS = 1117;

    public static final int SERVERURLCHANGEREFRESHPURCHASE = 1123;

    /**
     * Set once in the constructor and nulled by destroy. executeServiceRequest treats a null value
     * as destroyed.
     */
    private BillingClient mBillingClient;

    /**
     * Becomes true only on an OK setup callback, and turns false again on a failed setup or a
     * disconnect. While it is false, every new request takes the queue-and-connect path. destroy
     * does not reset it, but the null client check runs first.
     */
    private boolean mIsServiceConnected;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final Activity mActivity;
    /**
     * FIFO of requests waiting for a connection. It is only touched inside addPendingRequest and
     * pollPendingRequest, both under the list's own monitor.
     */
    private final LinkedList<Runnable> mPendingRequests;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        SDKLog.i("Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;

        mPendingRequests = new LinkedList<>();

        // This test always passes here because the field starts null. The client is built with
        // pending purchases enabled and with this object as purchase listener, so flow results
        // come back to onPurchasesUpdated. No connection is started yet.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        SDKLog.i("Starting setup.");
    }

    /**
     * Starts a connection directly, without checking mIsServiceConnected, and queues a runnable
     * that only logs. A successful setup runs it together with any other queued requests.
     */
    public void startServiceConnection() {
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                SDKLog.i("======startServiceConnection=======");
            }
        }, INITGOOGLESERVICE);
    }

    /**
     * Handle a callback that purchases were updated from the Billing (内购支付成功，回调接口)
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every result of a launched purchase flow arrives here from the client. It is forwarded
        // unchanged, with no filtering or result-code check in this class.
        mBillingUpdatesListener.onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final ProductDetails productDetails, final PayEventData.PayData req, final String googleProdId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The account id is the wrapper's uid, replaced by the proxy user id in proxy
                // mode. Both this id and the profile id pass through Utils.encode before being set
                // on the flow params.
                String accountId = SDKWrapper.getInstance().getUid();
                if(HKProxySDKManager.ins().isProxyMode()){
                    accountId = HKProxySDKManager.ins().getUserId();
                }
                String profiledId = HwGooglePlay.getGoogleProfiledId(req);
                String offerToken = "";
                // Products that carry subscription offer details use the first offer's token.
                // Products without offer details keep the empty token.
                if(productDetails.getSubscriptionOfferDetails() != null){
                    offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                }
                final List<BillingFlowParams.ProductDetailsParams> params = Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                );
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(params)
                        .setObfuscatedAccountId(Utils.encode(accountId))
                        .setObfuscatedProfileId(Utils.encode(profiledId))
                        .build();

                // Tracking is sent before the flow is launched. The profile id is logged under
                // sdk_order_id here, but under sdk_game_order_id in the SkuDetails overload. The
                // mapped product id is an empty string when productMap is null.
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_start",
                        SDKParamsBuilder.newInstance().append("sdk_pay_type", HwGooglePlay.payType)
                                .append("sdk_channel_product_info", productDetails.toString())
                                .append("sdk_order_id", profiledId)
                                .append("sdk_billing_point", googleProdId)
                                .append("sdk_product_id", HwGooglePlay.productMap != null ? HwGooglePlay.productMap.get(googleProdId) : "")
                                .append("sdk_event_type", "normal")
                                .append("sdk_event_tips", "start google v5 pay"));
                SDKLog.d("start launchBillingFlow, accountId:" + accountId + ", profiledId:" + profiledId);
                // The returned BillingResult is not read. The outcome of the flow arrives later
                // through onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        }, PURCHASEFLOW);
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails, final PayEventData.PayData req, final String googleProdId) {
        // Follows the same steps as the ProductDetails overload, but on the SkuDetails API: no
        // offer token is set, and the tracked product info is the SKU's original JSON.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                String accountId = SDKWrapper.getInstance().getUid();
                if(HKProxySDKManager.ins().isProxyMode()){
                    accountId = HKProxySDKManager.ins().getUserId();
                }
                String profiledId = HwGooglePlay.getGoogleProfiledId(req);

                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(Utils.encode(accountId))
                        .setObfuscatedProfileId(Utils.encode(profiledId))
                        .build();

                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_start",SDKParamsBuilder.newInstance().append("sdk_pay_type", HwGooglePlay.payType)
                        .append("sdk_channel_product_info", skuDetails.getOriginalJson())
                        .append("sdk_game_order_id", profiledId)
                        .append("sdk_billing_point", googleProdId)
                        .append("sdk_product_id", HwGooglePlay.productMap != null ? HwGooglePlay.productMap.get(googleProdId) : "")
                        .append("sdk_event_type", "normal")
                        .append("sdk_event_tips", "start google v3 pay"));
                mBillingClient.launchBillingFlow(mActivity,
                        purchaseParams);
            }
        }, PURCHASEFLOW);

    }



    /**
     * Clean up billing manager. Should be called when your Activity is destroyed
     */
    public void destroy() {
        // Calls made after this go to executeServiceRequest's destroyed branch and are never sent
        // to the store.
        SDKLog.i("Destroying the manager.");
        // The client is released and nulled, whether it is connected, connecting or disconnected.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * 查询Product信息
     */
    public void queryProductDetailsAsync(final List<QueryProductDetailsParams.Product> productList, final ProductDetailsResponseListener listener) {

        // An empty list does nothing: no query runs and the listener is never called, so a caller
        // must not wait for a reply in that case.
        if(productList.size() > 0){
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();
                    mBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                // The result is logged and passed on as it is, including non-OK
                                // codes and whatever list the client supplies. No retry is added
                                // here.
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                    SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                                    listener.onProductDetailsResponse(billingResult, productDetailsList);
                                }
                            }
                    );
                }
            }, QUERYSKUDETAILS);
        }
    }

    /**
     * 查询所有Product信息
     */
    public void queryAllProductDetailsAsync(final List<QueryProductDetailsParams.Product> productList, final ProductDetailsResponseListener listener) {

        // Identical to queryProductDetailsAsync except for the QUERYALLSKUDETAILS code. That code
        // only changes the scene sent with connection tracking and failure callbacks. An empty
        // list likewise means no query and no callback.
        if(productList.size() > 0){
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    mBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                    SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                                    listener.onProductDetailsResponse(billingResult, productDetailsList);
                                }
                            }
                    );
                }
            }, QUERYALLSKUDETAILS);
        }
    }

    /**
     * 查询Sku信息
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {

        // An empty SKU list skips the query, and the listener gets no callback.
        if(skuList.size() > 0){
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // itemType is passed straight to the builder, so the caller chooses which
                    // product type is looked up.
                    params.setSkusList(skuList).setType(itemType);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                                    listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                                }
                            });
                }
            }, QUERYSKUDETAILS);
        }
    }

    /**
     * 查询所有Sku信息
     */
    public void queryAllSkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {

        // Differs from querySkuDetailsAsync only in the QUERYALLSKUDETAILS scene code.
        if(skuList.size() > 0){
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(itemType);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                                    listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                                }
                            });
                }
            }, QUERYALLSKUDETAILS);
        }
    }



    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases, int what) {
        // This line is logged for every response code. Judging the result is left to the listener,
        // which also gets the what code.
        SDKLog.i( "Query inventory was successful.");
        mBillingUpdatesListener.onQueryPurchasesFinished(result, purchases, what);
    }

    /**
     * Queries the in-app purchases owned in the Play Store and reports them to the listener.
     */
    public void queryPurchases(int what) {
        // what is used both as the scene code for tracking and connection, and as the value handed
        // to onQueryPurchasesFinished. The listener can therefore tell which caller started the
        // query.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_start",SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type", HwGooglePlay.payType)
                        .append("sdk_c_scene", String.valueOf(what))
                        .append("sdk_event_type", "normal"));
                // Only in-app products are queried; subscription purchases are not part of the
                // reply.
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                onQueryPurchasesFinished(billingResult, purchases, what);
                                // Logged after the listener has handled the list.
                                SDKLog.d("queryPurchasesAsync, listInApp:" + purchases);
                            }
                        }
                );
            }
        }, what);
    }


    /**
     * 订单信息上传完毕，进行消耗
     */
    public void consumeAsync( final String purchaseToken, final String platformOrderId, final String googleOrderId, final Purchase purchase, final String action) {

        // The consume callback hands back the token together with the caller's order ids, purchase
        // and action. The listener can then finish that exact order without looking it up again.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult, platformOrderId, googleOrderId, purchase, action);
            }
        };
        // Built outside the runnable, so the same params are used whether the request runs at once
        // or later from the queue.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {

                // Only the first product of the purchase is logged and mapped to a product id. A
                // purchase holding several products is reported under its first one.
                ParamsBuilder builder = SDKParamsBuilder.newInstance()
                        .append("sdk_billing_point", purchase.getProducts().get(0))
                        .append("sdk_channel_purchase_time", String.valueOf(purchase.getPurchaseTime()))
                        .append("sdk_pay_status", String.valueOf(purchase.getPurchaseState()))
                        .append("sdk_product_id", HwGooglePlay.productMap != null ? HwGooglePlay.productMap.get(purchase.getProducts().get(0)) : "")
                        .append("sdk_order_id", platformOrderId)
                        .append("sdk_channel_order_id", googleOrderId)
                        .append("sdk_channel_order_info", purchase.getOriginalJson())
                        .append("sdk_channel_purchase_token", purchaseToken)
                        .append("sdk_pay_type", HwGooglePlay.payType)
                        .append("sdk_order_status", action)
                        .append("sdk_event_type","normal");

                GASDKManager.getGASDK().track(EventType.PAY,"sdk_c_consume_bill_start",builder);

                // The consume outcome reaches mBillingUpdatesListener.onConsumeFinished through
                // onConsumeListener.
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        }, CONSUME);
    }

    public Boolean isSupportProductDetails() {
        // Returns true only when the client's answer to this feature check has response code OK.
        // It calls the client directly, outside the connection queue.
        return mBillingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * onBillingSetupFinished is called only on failure: a non-OK setup result, a disconnect, or a
     * request after destroy. The last two pass a null result, so implementations must handle null.
     * A successful setup never calls it; queued requests run instead.
     */
    public interface BillingUpdatesListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
        void onQueryPurchasesFinished(BillingResult billingResult, List<Purchase> purchases, int what);
        void onConsumeFinished(String purchaseToken, BillingResult billingResult, String platformOrderId, String googleOrderId, Purchase purchase, String action);
        void onBillingSetupFinished(BillingResult result, int what);
    }


    /**********************Runnable Queue***********************/

    private void addPendingRequest(Runnable request) {
        try {
            // Locked because requests are added by callers and removed inside the setup callback.
            synchronized (mPendingRequests) {
                mPendingRequests.addLast(request);
            }
        } catch (Exception e) {
            // If adding throws, the request is only printed and never runs.
            e.printStackTrace();
        }

    }

    private Runnable pollPendingRequest() {
        try {
            synchronized (mPendingRequests) {
                // Returns null once the queue is empty, which ends the drain loop in the setup
                // callback.
                if (mPendingRequests.size() > 0) {
                    return mPendingRequests.removeFirst();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /******************************************************************/

    private void startServiceConnection(Runnable executeOnSuccess, int what) {
        // The connect events carry the scene code of the request that started this attempt.
        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_start",SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", HwGooglePlay.payType)
                .append("sdk_c_scene", String.valueOf(what))
                .append("sdk_event_type", "normal"));
        // The request is queued before startConnection, so it is already in place whenever the
        // setup callback fires.
        addPendingRequest(executeOnSuccess);
        // Each call while disconnected starts a fresh attempt. For example, two requests made
        // before setup finishes queue two runnables and call startConnection twice. The first OK
        // callback runs both in order, and a later OK finds the queue empty.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                SDKLog.i("Setup finished. Response code: " + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    Runnable request;
                    request = pollPendingRequest();
                    // Drains the whole queue in the order items were added, including requests
                    // queued by other pending attempts. Each one runs inside this callback.
                    while (request != null){
                        request.run();
                        request = pollPendingRequest();
                    }
                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_succ",SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", HwGooglePlay.payType)
                            .append("sdk_c_scene", String.valueOf(what))
                            .append("sdk_event_type", "normal"));
                } else {
                    // On failure the queued requests stay in the list and run at the next
                    // successful connection. Only this attempt's what code is reported to the
                    // listener.
                    mIsServiceConnected = false;
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onBillingSetupFinished(billingResult, what);
                    }
                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_fail",SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", HwGooglePlay.payType)
                            .append("sdk_c_scene", String.valueOf(what))
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_channel_error_code", String.valueOf(billingResult.getResponseCode()))
                            .append("sdk_channel_error_msg", billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag sends the next request back through queue-and-connect. The
                // listener gets a null result here, not a BillingResult.
                mIsServiceConnected = false;
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.onBillingSetupFinished(null, what);
                }
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_fail",SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type", HwGooglePlay.payType)
                        .append("sdk_c_scene", String.valueOf(what))
                        .append("sdk_event_type", "abnormal")
                        .append("sdk_channel_error_code", "defualt_params")
                        .append("sdk_channel_error_msg", "Billing Service Disconnected"));
            }
        });
    }

    /**
     * Runs the request immediately when connected; otherwise it is deferred until setup succeeds.
     * After destroy the request is dropped and the listener told of a disconnected service.
     * The what code only labels the scene in tracking and listener callbacks; it does not change
     * the behaviour.
     */
    private void executeServiceRequest(Runnable runnable, int what) {
        if (mBillingClient == null) {
            // Destroyed: reported as a disconnected service, with a null result.
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onBillingSetupFinished(null, what);
            }
        } else if (mIsServiceConnected) {
            // Runs on the caller's thread without touching the queue.
            runnable.run();
        } else {
            // Not connected: queue the request and connect first.
            startServiceConnection(runnable, what);
        }
    }


}
