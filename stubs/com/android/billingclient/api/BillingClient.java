// Stand-in for the Google Play Billing library 5.x (BillingClient): a client of the in-memory PlayStore. It connects
// at once and answers from what the store holds, which is nothing unless a test adds it; a purchase flow is not paid
// unless a test asked for it (PlayStore.payNextFlow). Listeners are called back on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    /** Answers at once when connected or refused; otherwise connects and reports on the main looper. */
    public void startConnection(BillingClientStateListener listener) {
        // The listener is never kept, so onBillingServiceDisconnected is never called, unlike the
        // real client, which calls it when the service connection drops.
        if (isReady()) {
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        } else if (connectionState == ConnectionState.CONNECTING) {
            listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already in the process of connecting to billing service."));
        } else if (connectionState == ConnectionState.CLOSED) {
            listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused. Please create another instance."));
        } else {
            connectionState = ConnectionState.CONNECTING;
            post(() -> {
                connectionState = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            });
        }
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /** Only "fff" (product details) is supported: the store has no subscriptions. */
    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return disconnected();
        }
        return "fff".equals(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    /**
     * Opens the flow for a product the store sells. The outcome goes to the purchases-updated listener:
     * ITEM_ALREADY_OWNED while an unconsumed purchase of it exists, otherwise USER_CANCELED unless a test asked
     * the store to pay this flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        // No purchase screen opens and the activity is ignored; the outcome is fixed here, before
        // this returns, where the real client waits for the user's choice.
        String productId = params.getProductId();
        if (!PlayStore.sells(productId)) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase: " + productId);
        }
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (PlayStore.owns(productId)) {
            outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            purchases = null;
        } else {
            Purchase purchase = PlayStore.pay(context.getPackageName(), productId,
                    params.obfuscatedAccountId, params.obfuscatedProfileId);
            outcome = purchase != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            purchases = purchase != null ? Collections.singletonList(purchase) : null;
        }
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = !isReady() ? disconnected() : PlayStore.acknowledge(params.getPurchaseToken())
                ? result(BillingResponseCode.OK, "") : notOwned(params.getPurchaseToken());
        post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult answer = !isReady() ? disconnected() : PlayStore.consume(token)
                ? result(BillingResponseCode.OK, "") : notOwned(token);
        post(() -> listener.onConsumeResponse(answer, token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult answer = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> purchases = isReady() && ProductType.INAPP.equals(params.productType)
                ? PlayStore.purchases() : new ArrayList<>();
        post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        BillingResult answer = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        List<SkuDetails> details = new ArrayList<>();
        if (isReady() && SkuType.INAPP.equals(params.skuType)) {
            for (String sku : params.skusList) {
                SkuDetails skuDetails = PlayStore.skuDetails(sku);
                if (skuDetails != null) {
                    details.add(skuDetails);
                }
            }
        }
        post(() -> listener.onSkuDetailsResponse(answer, details));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult answer = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        List<ProductDetails> details = new ArrayList<>();
        if (isReady()) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails productDetails = PlayStore.productDetails(product.productId);
                if (productDetails != null && ProductType.INAPP.equals(product.productType)) {
                    details.add(productDetails);
                }
            }
        }
        post(() -> listener.onProductDetailsResponse(answer, details));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static BillingResult notOwned(String purchaseToken) {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase owned with token " + purchaseToken);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Fewer codes than the real library, which also defines SERVICE_TIMEOUT (-3),
     * SERVICE_UNAVAILABLE (2) and ERROR (6).
     */
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /**
     * The real library also defines SUBS as "subs"; with INAPP only, no query here ever yields
     * subscriptions.
     */
    public @interface ProductType {
        String INAPP = "inapp";
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }
}
