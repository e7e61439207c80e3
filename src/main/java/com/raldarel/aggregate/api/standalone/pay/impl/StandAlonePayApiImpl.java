/*
 * Connects the app to the Play Billing service, sells one-time in-app products, and reports each
 * result both to a Java listener and to the Cocos JavaScript layer. A call to pay goes through
 * executeServiceRequest. That method runs the work at once when connected, or queues it until
 * onBillingSetupFinished drains the queue. Each pay first refreshes owned purchases, which are
 * verified, acknowledged and consumed through ProcessPurchaseCallback. It then looks up product
 * details, from cache or by query, and launches the billing flow. Every step also reports to
 * payDot, and the connection is retried with a doubling delay after it fails or drops.
 */
package com.raldarel.aggregate.api.standalone.pay.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.raldarel.aggregate.api.StandAlonePayApi;
import com.raldarel.aggregate.api.standalone.pay.PayDotApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own purchase-update and connection-state listener, so both billing callbacks arrive
 * here and share the product caches, the pending queue and the reconnect delay.
 */
public class StandAlonePayApiImpl implements StandAlonePayApi, PurchasesUpdatedListener, BillingClientStateListener {
    private final static String TAG = "StandAlonePay";
    /**
     * Read once at class load, so most logging depends on the log level set for the tag before the
     * class is first used.
     */
    private final static boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * The reconnect delay starts at 1 second and doubles on each failed attempt up to the
     * 15-minute cap below.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L;
    /**
     * Reconnect attempts are posted to the main thread through this handler.
     */
    private static final android.os.Handler handler = new Handler(Looper.getMainLooper());
    private final PayDotApi payDot;
    private BillingClient billingClient;
    private Activity activity;
    private String userId;
    private Listener listener;
    /**
     * Current backoff delay; it grows after each retry is scheduled and goes back to the start
     * value when a connection succeeds.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Caches query results keyed by product id, so a later pay for the same id launches the flow
     * without querying again; it is used when the product-details API is available.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    /**
     * The same cache for the older SkuDetails path, keyed by sku, used when
     * isProductDetailsSupported returns false.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * FIFO queue of work deferred until the service connects; it is guarded by its own monitor
     * because adding and draining can run from different callbacks.
     */
    private final LinkedList<Runnable> pending = new LinkedList<>();
    /**
     * Builds the billing client at construction but does not connect; init starts the connection.
     * enablePendingPurchases lets pending purchases reach onPurchasesUpdated, where
     * processPurchaseList counts them as done without acknowledging them.
     */
    public StandAlonePayApiImpl(Application application) {
        this.payDot = PayDotApi.Factory.create(application.getApplicationContext(), false);
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }
    /**
     * Must be called before pay, because the stored activity is the one payInternal passes to
     * launchBillingFlow.
     */
    @Override
    public void init(Activity activity, Listener callback) {
        this.activity = activity;
        this.listener = callback;
        startConnection();
    }

    /**
     * The stored id is the fallback account id for pay requests whose own userId is null or empty,
     * and it is also passed to payDot.
     */
    @Override
    public void setUserId(String userId) {
        if (DEBUG) {
            Log.d(TAG, "setUserId userId: "+userId);
        }
        Log.d(TAG, "setUserId userId: "+userId);
        this.userId = userId;
        payDot.setUserId(this.userId);
    }

    public void refreshPurchases() {
        refreshPurchases(null);
    }

    /**
     * Skips the call while a connection is in progress or already up, so several callers cannot
     * start overlapping connections.
     */
    private void startConnection() {
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING
                && billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            billingClient.startConnection(this);
        }
    }

    /**
     * Decides between draining queued work and retrying, based on the setup response code.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (DEBUG)
            Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // A successful connection resets the backoff, so a later disconnect retries after
                // 1 second again.
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                // Queued tasks run only after every owned purchase has been processed, so a queued
                // pay sees earlier unconsumed items already consumed.
                refreshPurchases(new Runnable() {
                    @Override
                    public void run() {
                        handlePendingTask();
                    }
                });
                
                payDot.dotPayConnectSuccess();
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                retryBillingServiceConnectionWithExponentialBackoff();
                payDot.dotPayConnectFailed(responseCode, debugMessage);
                break;
            // With billing unavailable the code does not retry; it runs the queued tasks at once
            // so they are not left waiting.
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                handlePendingTask();
                payDot.dotPayConnectFailed(responseCode, debugMessage);
                break;
            default:
                retryBillingServiceConnectionWithExponentialBackoff();
                payDot.dotPayConnectFailed(responseCode, debugMessage);
        }
    }

    /**
     * A dropped connection is retried with the same backoff as a failed setup.
     */
    @Override
    public void onBillingServiceDisconnected() {
        retryBillingServiceConnectionWithExponentialBackoff();
        payDot.dotPayConnectFailed(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    /**
     * Receives the result of every launched billing flow, which is where a purchase actually
     * completes or fails, unlike the launch result reported by launchBillingFlowInternal.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (DEBUG) {
            Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode()
                    + ", debugMessage:" + billingResult.getDebugMessage() + ", size:" + (purchases == null ? 0 : purchases.size()));
        }
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // An OK result can still carry a null or empty list; then there is nothing to
                // acknowledge or consume.
                if (purchases == null || purchases.isEmpty()) {
                    // Handle null purchase list
                    if (DEBUG) {
                        Log.d(TAG, "Null Purchase List Returned from OK response!");
                    }
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "processPurchaseList!");
                    }
                    // No completion runnable is needed here, because nothing waits on purchases
                    // that arrive through the update listener.
                    processPurchaseList(purchases, null);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Handle an error caused by a user cancels the purchase flow.
                if (DEBUG) {
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (DEBUG) {
                    Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                }

                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                if (DEBUG) {
                    Log.e(TAG, "onPurchasesUpdated: " +
                            "Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                }
                break;
            default:
                if (DEBUG) {
                    Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: "
                            + billingResult.getDebugMessage());
                }
        }

        // On OK, payDot receives the list as given, which may be null.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            payDot.dotOnPurchasesUpdatedSuccess(purchases);
        } else {
            // On any non-OK code, each returned purchase triggers a StandAlonePayFail event; a
            // cancel gives code -1 and any other code gives 1.
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    notifyPayErrorResult(purchase, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
            payDot.dotOnPurchasesUpdatedFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * Handles each purchase in turn and calls completeRunnable once all of them have finished,
     * including those that fail; an empty or null list runs it at once.
     */
    private void processPurchaseList(List<Purchase> purchases, final Runnable completeRunnable) {
        if (purchases == null || purchases.isEmpty()) {
            if (DEBUG) {
                Log.d(TAG, "Empty purchase list.");
            }
            if(completeRunnable != null) {
                completeRunnable.run();
            }
            return;
        }
        // Tracks which purchases are still in flight, so completeRunnable waits for the
        // asynchronous acknowledge and consume calls.
        ProcessPurchaseCallback callback = new ProcessPurchaseCallback(purchases, completeRunnable);
        for (Purchase purchase : purchases) {
            int purchaseState = purchase.getPurchaseState();
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                // A purchase whose signature fails the check is only counted as done; it is never
                // acknowledged, consumed or reported as a success.
                if (!isSignatureValid(purchase)) {
                    Log.e(TAG, "Invalid signature on purchase. Check to make sure your "
                            + "public key is correct.");
                    payDot.dotProcessPurchaseListFailed(purchase, "Signature Valid Failed!");
                    callback.onPurchases(purchase);
                    continue;
                }
                // Acknowledge the purchase if it hasn't already been acknowledged.
                if (!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase, callback);
                } else {
                    consumePurchase(purchase, callback);
                }
            } else {
                // Purchases not yet in the PURCHASED state, such as pending ones, are counted as
                // done without any action.
                if (DEBUG) {
                    Log.d(TAG, "processPurchaseList purchaseState: " + purchaseState);
                }
                callback.onPurchases(purchase);
            }
        }
    }

    /**
     * Posts a startConnection after the current delay, then doubles the delay. From a fresh start
     * the waits are 1, 2, 4, 8 … 512 seconds; the 11th attempt waits 900000 ms, because 1024000 is
     * capped at 15 minutes.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        handler.postDelayed(
                () -> billingClient.startConnection(StandAlonePayApiImpl.this),
                reconnectMilliseconds);
        // The delay grows after scheduling, so the first retry uses the start value of 1000 ms.
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2,
                RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Acknowledges and then consumes the purchase, which treats every product as consumable; if
     * the acknowledge fails, the purchase is only counted as done and is not consumed.
     */
    private void acknowledgePurchase(final Purchase purchase, final ProcessPurchaseCallback purchaseCallback) {
        if (DEBUG) {
            Log.d(TAG, "acknowledgePurchase");
        }
        billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(),
                billingResult -> {
            if (DEBUG)
                Log.d(TAG, "acknowledgePurchase finish code:" + billingResult.getResponseCode());
            // Consumption is chained inside the acknowledge callback, so a purchase is never
            // consumed before the acknowledge succeeds.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Purchase acknowledged
                consumePurchase(purchase, purchaseCallback);
            } else {
                Log.e(TAG, "Error while acknowledge: " +
                        billingResult.getDebugMessage() + ", code:" + billingResult.getResponseCode());
                payDot.dotAcknowledgePurchaseFailed(purchase, billingResult.getResponseCode(), billingResult.getDebugMessage());
                purchaseCallback.onPurchases(purchase);
            }
        });
        // This runs right after the asynchronous request is issued, before its result is known.
        payDot.dotAcknowledgePurchase(purchase);
    }

    /**
     * Consumes the purchase and reports the outcome. Success triggers a StandAlonePaySuccess
     * event, and failure triggers StandAlonePayFail with the billing response code.
     */
    private void consumePurchase(final Purchase purchase, final ProcessPurchaseCallback purchaseCallback) {
        if (DEBUG) {
            Log.d(TAG, "consumePurchase");
        }
        payDot.dotConsumePurchase(purchase);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Both branches mark the purchase done before notifying, so a waiting completeRunnable,
        // such as a pending pay, may run before the result event is sent.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                if (DEBUG) {
                    Log.d(TAG, "Consumption successful. Delivering entitlement.");
                }
                purchaseCallback.onPurchases(purchase);
                notifyPaySuccessResult(purchase);
                payDot.dotConsumeAsyncSuccess(purchase);
            } else {
                if (DEBUG) {
                    Log.e(TAG, "Error while consuming: " +
                            billingResult.getDebugMessage() + ", code:" + billingResult.getResponseCode());
                }
                purchaseCallback.onPurchases(purchase);
                notifyPayErrorResult(purchase, billingResult.getResponseCode(), billingResult.getDebugMessage());
                payDot.dotConsumeAsyncFailed(purchase, billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
            if (DEBUG) {
                Log.d(TAG, "End consumption flow.");
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Queries owned in-app purchases and processes them. completeRunnable runs when processing
     * ends, and also when the query itself fails, so callers such as payInternal always go on.
     */
    public void refreshPurchases(final Runnable completeRunnable) {
        if (DEBUG) {
            Log.d(TAG, "Refreshing purchases.");
        }
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                payDot.dotQueryPurchases();
                // Only INAPP purchases are queried; subscriptions are never refreshed or consumed
                // here.
                QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
                params.setProductType(BillingClient.ProductType.INAPP);

                billingClient.queryPurchasesAsync(params.build(), (billingResult, purchases) -> {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            if (DEBUG) {
                                Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                            }
                            // A failed query still calls completeRunnable, so a queued pay
                            // launches its flow anyway.
                            if(completeRunnable != null) {
                                completeRunnable.run();
                            }
                            payDot.dotQueryPurchasesFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        } else {
                            // On success, completeRunnable is handed to processPurchaseList and
                            // runs once every purchase has finished.
                            processPurchaseList(purchases, completeRunnable);
                            payDot.dotQueryPurchasesSuccess(purchases);
                        }
                });
                if (DEBUG) {
                    Log.d(TAG, "Refreshing purchases finished.");
                }
            }
        });
    }

    /**
     * Defers the whole pay until the service is connected; the activity is read from the field
     * when the task runs, not when pay is called.
     */
    @Override
    public void pay(PayRequest payReq, PayCallback payCallback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                payInternal(StandAlonePayApiImpl.this.activity, payReq, payCallback);
            }
        });
    }

    /**
     * Both null checks report code 1 with a JSON body of data 1 and the message, through the short
     * onPayFailed overload.
     */
    private void payInternal(Activity activity, PayRequest payReq, PayCallback payCallback) {
        if (payReq == null) {
            onPayFailed(1, "payReq is null", payCallback);
            return;
        }
        if (this.billingClient == null) {
            onPayFailed(1, "Pay exception: Client is null, Please try again late", payCallback);
        } else {
            // Owned purchases are acknowledged and consumed before the flow launches, so an
            // unconsumed earlier purchase of the same one-time item is cleared first.
            refreshPurchases(new Runnable() {
                @Override
                public void run() {
                    String userId = getUserId(payReq);
                    String profiledId = payReq.orderId != null ? payReq.orderId: "";
                    launchBillingFlow(activity, payReq.prodId, userId, profiledId, payCallback);
                }
            });
        }
    }

    /**
     * Picks the request's userId when it is non-empty, else the id set through setUserId, else an
     * empty string. For example, a request userId of "" with a stored id "u1" gives "u1".
     */
    private String getUserId(PayRequest payReq) {
        String reqUserId = "";
        if (payReq != null && payReq.userId != null && !payReq.userId.isEmpty()) {
            reqUserId = payReq.userId;
        } else if(this.userId != null) {
            reqUserId = this.userId;
        }
        return reqUserId;
    }

    /**
     * Launches from cached details when present; on a cache miss it queries the single product and
     * launches from the response.
     */
    private void launchBillingFlow(Activity activity, String prodId, String accountId, String profiledId, PayCallback payCallback) {
        // Called on every pay, so the choice between the ProductDetails and SkuDetails paths
        // follows the client's current answer.
        if(isProductDetailsSupported()) {
            ProductDetails productDetails = productDetailsMap.get(prodId);
            if(productDetails != null) {
                launchBillingFlowInternal(activity, productDetails, accountId, profiledId, payCallback);
            } else {
                if (DEBUG)
                    Log.e(TAG, "ProductDetails not found from cache for productId: " + prodId);
                queryProductDetailsAsyncInternal(activity, prodId, accountId, profiledId, payCallback);
            }
        } else {
            SkuDetails skuDetails = skuDetailsMap.get(prodId);
            if(skuDetails != null) {
                launchBillingFlowInternal(activity, skuDetails, accountId, profiledId, payCallback);
            } else {
                if (DEBUG)
                    Log.e(TAG, "SkuDetails not found from cache for productId: " + prodId);
                querySkuDetailsAsyncInternal(activity, prodId, accountId, profiledId, payCallback);
            }
        }
    }

    /**
     * Queries one sku; on a non-empty OK response it launches the flow for the first entry, then
     * caches every returned entry for later pays.
     */
    private void querySkuDetailsAsyncInternal(Activity activity, String prodId, String accountId, String profiledId, PayCallback payCallback) {
        List<String> skuList = new ArrayList<>();
        skuList.add(prodId);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (DEBUG) {
                    Log.d(TAG, "onSkuDetailsResponse result: " + billingResult + ", details: " + Arrays.toString(skuDetailsList.toArray()));
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if(skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        // The flow is launched before the loop fills the cache, so the cache holds
                        // the details only after the launch call returns.
                        launchBillingFlowInternal(activity, skuDetailsList.get(0), accountId, profiledId, payCallback);
                        List<String> skuIds = new ArrayList<>();
                        for(SkuDetails skuDetails: skuDetailsList) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            skuIds.add(skuDetails.getSku());
                        }
                        payDot.dotOnProductDetailsResponseSuccess(skuList, skuIds);
                    } else {
                        onPayFailed(1, "Not found product", payCallback);
                        payDot.dotQuerySkuDetailsAsyncFailed(skuList, billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                } else {
                    onPayFailed(1, "Query product err!", payCallback);
                    payDot.dotQuerySkuDetailsAsyncFailed(skuList, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
        payDot.dotQuerySkuDetailsAsync(skuList);
    }

    /**
     * Does the same as querySkuDetailsAsyncInternal through the ProductDetails API: it launches
     * with the first result and caches all results by product id. Failures are reported to payDot
     * under the same sku-query event names.
     */
    private void queryProductDetailsAsyncInternal(Activity activity, String prodId, String accountId, String profiledId, PayCallback payCallback) {
        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
        productBuilder.setProductId(prodId);
        productBuilder.setProductType(BillingClient.ProductType.INAPP);
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(productBuilder.build());
        QueryProductDetailsParams.Builder productDetailsParamsBuilder =
                QueryProductDetailsParams.newBuilder();
        productDetailsParamsBuilder.setProductList(productList);
        List<String> skuList = new ArrayList<>();
        skuList.add(prodId);

        billingClient.queryProductDetailsAsync(
                productDetailsParamsBuilder.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList) {
                        if (DEBUG) {
                            Log.d(TAG, "onProductDetailsResponse result: " + billingResult + ", details: " + Arrays.toString(detailsList.toArray()));
                        }
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if(detailsList != null && !detailsList.isEmpty()) {
                                launchBillingFlowInternal(activity, detailsList.get(0), accountId, profiledId, payCallback);
                                List<String> productIds = new ArrayList<>();
                                for(ProductDetails details: detailsList) {
                                    productDetailsMap.put(details.getProductId(), details);
                                    productIds.add(details.getProductId());
                                }
                                payDot.dotOnProductDetailsResponseSuccess(skuList, productIds);
                            } else {
                                onPayFailed(1, "Not found product", payCallback);
                                payDot.dotQuerySkuDetailsAsyncFailed(skuList, billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        } else {
                            onPayFailed(1, "Query product err!", payCallback);
                            payDot.dotQuerySkuDetailsAsyncFailed(skuList, billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                }
        );
        payDot.dotQuerySkuDetailsAsync(skuList);
        
    }

    /**
     * Launches the purchase UI for legacy sku details. The callback receives code 0 when the
     * launch returns OK, which means the UI opened, not that payment finished. The purchase result
     * itself arrives through onPurchasesUpdated.
     */
    private void launchBillingFlowInternal(Activity activity, SkuDetails skuDetails, String accountId, String profiledId, PayCallback payCallback) {
        if (DEBUG) Log.d(TAG, "skuDetails: " + skuDetails + ", accountId: " + accountId + ", profiledId: "+ profiledId);
        BillingFlowParams.Builder billingFlowParamsBuilder =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails);
        if (!TextUtils.isEmpty(accountId)) {
            billingFlowParamsBuilder.setObfuscatedAccountId(accountId);
        }

        // The profile id is always set, possibly to an empty string, while the account id is set
        // only when non-empty.
        billingFlowParamsBuilder.setObfuscatedProfileId(profiledId);
        BillingFlowParams params = billingFlowParamsBuilder.build();
        if (DEBUG)
            Log.d(TAG, "Billing launchBillingFlow params: " + params);
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (DEBUG)
            Log.d(TAG, "Billing launchBillingFlow.");
        payDot.dotLaunchBillingFlow(params);
        // A non-OK launch is reported through the detailed onPayFailed, so a user cancel gives
        // code -1 inside the JSON.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (DEBUG)
                Log.e(TAG, "Billing success.");
            onPaySuccess(skuDetails.getSku(), accountId, profiledId, payCallback);
        } else {
            if (DEBUG)
                Log.e(TAG, "Billing failed: + " + result.getDebugMessage());
            onPayFailed(skuDetails.getSku(), result, accountId, profiledId, payCallback);
        }
    }

    /**
     * The same launch logic as the sku overload, built from ProductDetails wrapped in a
     * one-element ProductDetailsParams list.
     */
    private void launchBillingFlowInternal(Activity activity, ProductDetails productDetails, String accountId, String profiledId, PayCallback payCallback) {
        if (DEBUG) Log.d(TAG, "productDetails: " + productDetails + ", accountId: " + accountId + ", profiledId: "+ profiledId);
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                BillingFlowParams.ProductDetailsParams.newBuilder();
        productDetailsParamsBuilder.setProductDetails(productDetails);
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParamsBuilder.build());
        BillingFlowParams.Builder billingFlowParamsBuilder =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList);

        if (accountId != null && !accountId.isEmpty()) {
            billingFlowParamsBuilder.setObfuscatedAccountId(accountId);
        }

        billingFlowParamsBuilder.setObfuscatedProfileId(profiledId);

        BillingFlowParams params = billingFlowParamsBuilder.build();
        if (DEBUG)
            Log.d(TAG, "Billing launchBillingFlow params: " + params);
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (DEBUG)
            Log.d(TAG, "Billing launchBillingFlow.");
        payDot.dotLaunchBillingFlow(params);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (DEBUG)
                Log.e(TAG, "Billing success.");
            onPaySuccess(productDetails.getProductId(), accountId, profiledId, payCallback);
        } else {
            if (DEBUG)
                Log.e(TAG, "Billing failed: + " + result.getDebugMessage());
            onPayFailed(productDetails.getProductId(), result, accountId, profiledId, payCallback);
        }
    }

    /**
     * Reports failures that happen before any flow is launched. The callback gets the given code,
     * and its JSON has "data" set to the number 1 and "msg" set to the reason.
     */
    private void onPayFailed(int code, String msg, PayCallback payCallback) {
        if (payCallback != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("data", 1);
                data.put("msg", msg);
                payCallback.callback(code, data.toString());
            } catch (Exception ignored) { 
            }
        }
        payDot.dotPayFailed(code, msg);
    }

    /**
     * The callback code is always 1. The JSON's own "code" separates a user cancel (-1) from other
     * failures (1), and "data" holds the order details as a JSON string, not as a nested object.
     */
    private void onPayFailed(String prodId, BillingResult result, String accountId, String profiledId, PayCallback payCallback) {
        if (payCallback != null) {
            try {
                JSONObject payResult = new JSONObject();
                payResult.put("payType", "google.standalone");
                payResult.put("prodId", prodId);
                payResult.put("orderId", profiledId);
                payResult.put("userId", accountId);

                JSONObject data = new JSONObject();
                data.put("data", payResult.toString());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    data.put("code", -1);
                } else {
                    data.put("code", 1);
                }
                payCallback.callback(1, data.toString());
            } catch (Exception e) {
                Log.e(TAG, "onPayFailed err:", e);
            }
        }
        payDot.dotLaunchBillingFlowFailed(prodId, result.getResponseCode(), result.getDebugMessage());
    }

    /**
     * Matches the failure shape with "code" 0 and "data" as a JSON string, e.g.
     * {"data":"{\"payType\":\"google.standalone\",\"prodId\":\"p1\",...}","code":0}; the callback
     * code is also 0.
     */
    private void onPaySuccess(String prodId, String userId, String profiledId, PayCallback payCallback) {
        if (payCallback != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("payType", "google.standalone");
                data.put("prodId", prodId);
                data.put("orderId", profiledId);
                data.put("userId", userId);
                
                JSONObject resultData = new JSONObject();
                resultData.put("data", data.toString());
                resultData.put("code", 0);
                payCallback.callback(0, resultData.toString());
            } catch (Exception e) {
                Log.e(TAG, "onPaySuccess err:", e);
            }
        }
        payDot.dotLaunchBillingFlowSuccess(prodId);
    }

    /**
     * Sends one success event per product in the purchase, to the Java listener and to the
     * JavaScript window. The orderId and userId come back from the account identifiers set when
     * the flow was launched.
     */
    private void notifyPaySuccessResult(Purchase purchase) {
        if(purchase != null) {
            for (String prodId : purchase.getSkus()) {
                try {
                    JSONObject resultData = new JSONObject();
                    resultData.put("code", 0);
                    resultData.put("payType", "google.standalone");
                    resultData.put("prodId", prodId);
                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                    if(accountIdentifiers != null) {
                        resultData.put("orderId", accountIdentifiers.getObfuscatedProfileId());
                        resultData.put("userId", accountIdentifiers.getObfuscatedAccountId());
                    }
                    final String res = resultData.toString();
                    if(listener != null) {
                        listener.onPayResult(res);
                    }
                    // JavaScript must run on the Cocos game thread. JSONObject.quote turns the
                    // JSON into a quoted string literal, so the script receives a string, e.g.
                    // emitWindowEvent('StandAlonePaySuccess', "{\"code\":0,...}").
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString(String.format("window.JsbNativeCall.emitWindowEvent('%s', %s)", "StandAlonePaySuccess", JSONObject.quote(res)));
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "onPayFailed err:", e);
                }
            }
        }
        payDot.dotAcknowledgePurchaseSuccess(purchase);
    }

    /**
     * Mirrors notifyPaySuccessResult for failures, with the StandAlonePayFail event. The code is
     * -1 for a user cancel and 1 for anything else, and one event is sent per product in the
     * purchase.
     */
    private void notifyPayErrorResult(Purchase purchase, int responseCode, String debugMessage) {
        if(purchase != null) {
            for (String prodId : purchase.getProducts()) {
                try {
                    JSONObject errMsgData = new JSONObject();
                    if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        errMsgData.put("code", -1);
                    } else {
                        errMsgData.put("code", 1);
                    }

                    errMsgData.put("payType", "google.standalone");
                    errMsgData.put("prodId", prodId);
                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                    if(accountIdentifiers != null) {
                        errMsgData.put("orderId", accountIdentifiers.getObfuscatedProfileId());
                        errMsgData.put("userId", accountIdentifiers.getObfuscatedAccountId());
                    }
                    final String res = errMsgData.toString();
                    if(listener != null) {
                        listener.onPayResult(res);
                    }
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString(String.format("window.JsbNativeCall.emitWindowEvent('%s', %s)", "StandAlonePayFail", JSONObject.quote(res)));
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "onPayFailed err:", e);
                }
            }
        }
        payDot.dotAcknowledgePurchaseFailed(purchase, responseCode, debugMessage);
    }

    /**
     * Ends the connection and drops the client only when the client reports ready; otherwise both
     * are left as they are.
     */
    @Override
    public void destroy() {
        if (DEBUG) {
            Log.i(TAG, "Destroying the manager.");
        }
        // A client that is not ready keeps its reference, so a later retry posted by the handler
        // can still reach it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Runs the task now when connected, queues it while connecting, and queues it and starts a
     * connection when disconnected. In the CLOSED state the task is neither run nor queued.
     */
    private void executeServiceRequest(Runnable runnable) {
        if(DEBUG)
            Log.d(TAG,"executeServiceRequest state:" + billingClient.getConnectionState());
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            runnable.run();
        } else if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
            addPendingTask(runnable);
        } else if(billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
            addPendingTask(runnable);
            startConnection();
        }
    }

    /**
     * Appends at the tail, so queued work later runs in the order it was requested.
     */
    private void addPendingTask(Runnable runnable) {
        try {
            synchronized (pending) {
                pending.addLast(runnable);
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "addPendingTask err:", e);
            }
        }
    }

    /**
     * Holds the lock only while removing one task, so handlePendingTask runs tasks outside the
     * lock and a task may queue more work without deadlock.
     */
    private Runnable getAndRemoveTask() {
        try {
            synchronized (pending) {
                if (!pending.isEmpty()) {
                    return pending.removeFirst();
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "getAndRemoveTask err:", e);
            }
        }
        return null;
    }

    /**
     * Runs queued tasks until the queue is empty, including any added while draining; for example,
     * a queued pay that calls refreshPurchases while connected runs it at once rather than queuing
     * it.
     */
    private void handlePendingTask() {
        while(true) {
            Runnable runnable = getAndRemoveTask();
            if (runnable == null) {
                break;
            }
            runnable.run();
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean isSignatureValid(Purchase purchase) {
        // Checks the purchase's raw JSON against its signature; processPurchaseList acknowledges
        // only purchases for which this returns true.
        return Security.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * An OK response for the feature selects the ProductDetails path; any other response falls
     * back to the legacy SkuDetails calls.
     */
    private boolean isProductDetailsSupported() {
        return billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Counts down the purchases of one processPurchaseList call and runs the completion runnable
     * when the last one reports back.
     */
    static class ProcessPurchaseCallback {
        private final List<Purchase> purchases;
        private final Runnable runnable;

        ProcessPurchaseCallback(List<Purchase> purchases, Runnable runnable) {
            // The list is copied, so removals never change the caller's list.
            this.purchases = new ArrayList<>(purchases);
            this.runnable = runnable;
        }

        /**
         * Each purchase must report exactly once, on success or failure; removal matches by
         * equals. With two purchases, one rejected for its signature and one consumed, the
         * runnable runs after the second report.
         */
        public void onPurchases(Purchase purchase) {
            purchases.remove(purchase);
            if (runnable != null && purchases.isEmpty()) {
                runnable.run();
            }
        }
    }
}
