/*
 * Runs in-app payments through the Play Billing client and reports each completed purchase to the
 * game server for delivery. thirdSDKPay resolves the store product id, gets product details from
 * the cache or a store query, saves a pending record keyed by product id in the first cache (sp1)
 * and starts the purchase flow. When the store returns a purchase, onPurchasesUpdated copies that
 * record into the second cache (sp2) under the purchase token, and notifyServer sends the order
 * fields to the server. When the server replies, the purchase is consumed and its sp2 entry is
 * removed. A one-payment lock, a set of purchase tokens already being notified, and purchase
 * queries at init, at login and after every purchase flow let an undelivered purchase be sent
 * again later.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamecenter.android.third.hwgoogleplay.BillingManager;
import com.alritra.gamecenter.android.third.hwgoogleplay.CachePurchase;
import com.alritra.gamecenter.android.third.hwgoogleplay.HwGooglePlayApiManager;
import com.alritra.gamecenter.android.third.hwgoogleplay.HwGooglePlayConstant;
import com.alritra.gamecenter.android.third.hwgoogleplay.Inventory;
import com.alritra.gamecenter.android.third.hwgoogleplay.InventoryNew;
import com.alritra.gamecenter.android.third.hwgoogleplay.OurSkuDetails;
import com.alritra.gamecenter.android.third.hwgoogleplay.TestUtil;
import com.alritra.gamecenter.android.third.hwgoogleplay.Utils;
import com.alritra.gamesdk.api.HKProxySDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Each billing event from BillingManager arrives through the overridden callbacks below. An
 * instance can only pay after init has run, because init creates the billing manager, the API
 * manager and the token map.
 */
public class HwGooglePlay implements BillingManager.BillingUpdatesListener {


    /**
     * Created and connected in init and null before that; thirdSDKPay, getGoogleAllSkuDetails and
     * queryPurchase all check it for null.
     */
    private BillingManager billingManager;
    /**
     * Set only in init. onBillingSetupFinished uses it to run on the UI thread and does nothing
     * while it is null.
     */
    private Activity mActivity;
    /**
     * First cache (sp1) of pending orders keyed by store product id. It is written just before the
     * purchase flow starts and reloaded from preferences by refreshInventory.
     */
    private Inventory inventory;
    /**
     * Second cache (sp2) of orders keyed by purchase token. It is filled once the store returns a
     * purchase and emptied entry by entry after the server replies.
     */
    private InventoryNew inventoryNew;

    /**
     * Wraps the two server calls used here, the billing-point fetch and the purchase notification,
     * and returns Observables that are subscribed below.
     */
    private HwGooglePlayApiManager mManager;
    /**
     * Static and sent with every tracking event. init replaces it with the proxy value, so events
     * logged before init carry the default.
     */
    public static String payType = "googleiab.v3";
    /**
     * Holds the callback from the last command call. onBillingSetupFinished reports a failed
     * all-details setup to it.
     */
    private SDKCallBack.Extend commandCallback;

    /**
     * Maps game product id to store product id. getGoogleSkus replaces the whole map on each
     * successful fetch, and the map stays null until the first one.
     */
    private Map<String, String> billingMap;
    /**
     * getGoogleAllSkuDetails rebuilds this list in full, so it holds only the billing points the
     * store returned details for.
     */
    private List<OurSkuDetails> ourSkuDetailsList; // cache after both google play billing_point and OurBilling_point is ready
    /**
     * Legacy SkuDetails keyed by store id. It is filled only when the billing manager does not
     * support ProductDetails.
     */
    private Map<String, SkuDetails> skuDetailsMap;
    /**
     * ProductDetails keyed by store id. A bulk query replaces the whole map, while a
     * single-product query in getSkuDetailBeforeGooglePlay adds one entry.
     */
    private Map<String, ProductDetails> productDetailsMap;
    /**
     * Reverse of billingMap, mapping store id back to game id. It is static and only ever added
     * to, so entries from older billing maps stay. It is read for tracking labels.
     */
    public static Map<String, String> productMap;

    /**
     * The payment in progress. onPaySuc or onPayFailed clears it, and while it is set
     * onBillingSetupFinished can fail it.
     */
    private PayEventData.PayData mPayRequest;
    /**
     * Read and written only inside the synchronized lock methods. It is volatile because the
     * timeout runnable clears it from the main thread.
     */
    private volatile boolean mPaying = false;
    private static final String ACTION_GET_SKU_DETAILS_LIST = "ACTION_GET_SKU_DETAILS_LIST";
    /**
     * Suffix of the preference file for sp2. The sp1 file uses an empty suffix.
     */
    private static final String PAY_AFTER_SP = "pay_after_sp";
    /**
     * A token is added when notifyServer starts. It is removed again on a server error or a failed
     * consume so a later query can retry. After a successful consume it stays for the object's
     * lifetime.
     */
    private HashMap<String, String> mPurchaseTokenMap;  // 用来判断是否重复下单

    /**
     * Bound to the main looper, so the 60-second pay-lock timeout runs on the main thread whatever
     * thread locked it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Order matters here. The billing connection starts first, payType is switched before any
     * tracked request so events carry the proxy value, then billing points and details are
     * fetched, both caches are loaded and the login listener is registered.
     */
    public void init(Activity activity) {
        SDKLog.d("init");
        this.mActivity = activity;
        mManager = new HwGooglePlayApiManager(mActivity);
        billingManager = new BillingManager(mActivity, this);
        billingManager.startServiceConnection();
        mPurchaseTokenMap = new HashMap<>();

        if (HKProxySDKManager.ins().isProxyMode()) {
            payType = "google.global.app";
        }

        // Passing true always refetches billing points from the server before the detail query.
        // With no callback, the result only fills the caches.
        refreshGoogleSkusAndAllSkusDetails(1113, true, null);

        refreshInventory();

        // On every login, owned purchases are queried again and the product details are refreshed.
        EventBus.subscribe("LOGIN_SUCCESS_DATA", new EventHandler<LoginInfo>() {
            @Override
            public void call(LoginInfo data) {
                SDKLog.i("---LOGIN_SUCCESS_DATA:---" + "HUAWEI5 ");
                sdkLoginSuc();
            }
        });

    }

    /**
     * Replaces both in-memory maps with whatever was last saved to preferences. It runs before
     * each read or write of the caches, which works because every change is saved at once through
     * savePurchaseCache.
     */
    private void refreshInventory() {
        SDKLog.d("refreshInventory");
        inventory = Inventory.getInventory();
        inventory.setPurchaseMap(jsonToPurchaseMap(""));
        inventoryNew = InventoryNew.getInventory();
        inventoryNew.setPurchaseMap(jsonToPurchaseMap(PAY_AFTER_SP));
    }


    /**
     * Receives the result of the purchase flow. For each returned purchase it moves the pending
     * sp1 record into sp2, then settles the payment. A PURCHASED state counts as success and is
     * sent for verification. Any other state, such as pending, fails the payment.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult result, final List<Purchase> purchases) {
        try {
            int responseCode = result.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                SDKLog.d("billing response OK");

                // An OK code with no purchases still counts as a failure, which releases the pay
                // lock and cancels the order record.
                if (purchases == null || purchases.isEmpty()) {
                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_error_msg", "purchases is null or isEmpty").append("sdk_channel_error_code", String.valueOf(responseCode)).append("sdk_channel_error_msg", result.getDebugMessage()).append("sdk_event_type", "abnormal"));
                    onPayFailed("code:" + responseCode + "" + ",msg:" + result.getDebugMessage() + ",purchases is null or isEmpty");
                    SDKLog.i("=============code:" + responseCode + "" + ",msg:" + result.getDebugMessage());
                    return;
                }

                // Reloads the caches from storage so the sp1 lookup below sees the record that
                // googlePlay saved before launching the flow.
                refreshInventory();

                for (Purchase pur : purchases) {
                    SDKLog.i("----purchases----" + pur.getDeveloperPayload() + pur.getProducts());
                    String accountId = "";
                    String profiledId = "";
                    if (pur.getAccountIdentifiers() != null) {
                        // These identifiers were attached when the flow started and are passed
                        // through Utils.decode. The profile id is reported as the game order id in
                        // tracking.
                        accountId = Utils.decode(pur.getAccountIdentifiers().getObfuscatedAccountId());
                        profiledId = Utils.decode(pur.getAccountIdentifiers().getObfuscatedProfileId());

                        SDKLog.i("==accountId：==" + accountId);
                        SDKLog.i("==profiledId：==" + profiledId);
                    }

                    // move the cached order into sp2, keyed by purchase token
                    CachePurchase sp1 = inventory.getPurchase(pur.getProducts().get(0));
                    // The lookup uses the first product id only. If no pending record exists,
                    // nothing is copied and notifyServer falls back to the current user's fields.
                    if (sp1 != null) {
                        sp1.setPurchaseData(pur.getOriginalJson());
                        // The signature is stored encoded. onQueryPurchasesFinished decodes it
                        // before building a Purchase again from sp2.
                        sp1.setSignature(Utils.encode(pur.getSignature()));
                        inventoryNew.addPurchase(pur.getPurchaseToken(), sp1);

                        // Saved at once so a purchase whose server call never finishes can be
                        // notified again from sp2 after a restart.
                        savePurchaseCache(PAY_AFTER_SP, new Gson().toJson(inventoryNew.getPurchaseMap()), 1114);
                    }
                    SDKLog.d("purchaseState:" + pur.getPurchaseState());
                    if (pur.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_succ", getParamsBuilder(pur).append("sdk_pay_type", payType).append("sdk_product_id", productMap != null ? productMap.get(pur.getProducts().get(0)) : "").append("sdk_game_order_id", profiledId).append("sdk_sp1_data", inventory != null ? inventory.getOneOfPurchase(pur.getProducts().get(0)) : "").append("sdk_sp2_data", inventoryNew.getOneOfPurchase(pur.getPurchaseToken())).append("sdk_event_type", "normal"));

                        // Runs before notifyServer, so the lock is released and mPayRequest
                        // cleared while the server delivery is still in flight.
                        onPaySuc();

                        // PURCHASEFLOW makes notifyServer send the action "verify" rather than
                        // "redelivery".
                        notifyServer(pur, BillingManager.PURCHASEFLOW);
                    } else {
                        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", getParamsBuilder(pur).append("sdk_channel_error_code", String.valueOf(responseCode)).append("sdk_channel_error_msg", result.getDebugMessage()).append("sdk_pay_type", payType).append("sdk_product_id", productMap != null ? productMap.get(pur.getProducts().get(0)) : "").append("sdk_game_order_id", profiledId).append("sdk_sp1_data", inventory != null ? inventory.getOneOfPurchase(pur.getProducts().get(0)) : "").append("sdk_sp2_data", inventoryNew.getOneOfPurchase(pur.getPurchaseToken())).append("sdk_event_type", "abnormal"));

                        onPayFailed("code:" + responseCode + ",msg:" + result.getDebugMessage());

                    }
                }

            } else {
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_channel_error_code", String.valueOf(responseCode)).append("sdk_channel_error_msg", result.getDebugMessage()).append("sdk_event_type", "abnormal"));
                // Handle any other error codes.
                if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // User cancellation is the only case that passes flag 1 to cancelOrder. Every
                    // other failure goes through the one-argument overload with flag 0.
                    onPayFailed(1, "code:" + (responseCode) + ",msg:" + result.getDebugMessage());
                } else {
                    if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        onPayFailed("item already owned," + "" + "code:" + responseCode + ",msg:" + result.getDebugMessage());
                    } else {
                        onPayFailed("pay fail,code:" + responseCode + "" + ",msg:" + result.getDebugMessage());
                    }
                }
                SDKLog.i("=============code:" + responseCode + "" + ",msg:" + result.getDebugMessage());
            }

        } catch (Exception e) {

            // Any exception while handling the result fails the payment, so the lock is always
            // released.
            SDKLog.e("e:"+e.getMessage());
            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_channel_error_code", "defualt_params").append("sdk_channel_error_msg", "onPurchasesUpdated exception：" + e.getMessage()).append("sdk_event_type", "abnormal"));
            onPayFailed("pay error:" + e.getMessage());
            e.printStackTrace();

        } finally {
            // Runs after every outcome, so any purchase not settled above is picked up by
            // onQueryPurchasesFinished with scene PAYQUERYPURCHASE.
            queryPurchase(BillingManager.PAYQUERYPURCHASE);
        }
    }

    /**
     * Handles owned-purchase queries in two passes. First, every PURCHASED purchase the store
     * reports is sent to notifyServer with the caller's scene. Then the finally block sends every
     * sp2 entry that has purchase data. The token set stops one purchase found in both passes from
     * being notified twice.
     */
    @Override
    public void onQueryPurchasesFinished(final BillingResult billingResult, final List<Purchase> purchaseList, final int what) {
        try {
            if (billingResult != null) {
                int errorCode = billingResult.getResponseCode();
                if (errorCode == BillingClient.BillingResponseCode.OK) {
                    if (purchaseList != null && !purchaseList.isEmpty()) {
                        SDKLog.i("=========" + purchaseList.size());
                        for (Purchase purchase : purchaseList) {
                            // Purchases in other states are only tracked and are left for a later
                            // query.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                notifyServer(purchase, what);
                            }
                            String accountId = "";
                            String profiledId = "";
                            if (purchase.getAccountIdentifiers() != null) {
                                accountId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                                profiledId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedProfileId());

                                SDKLog.i("==accountId：==" + accountId);
                                SDKLog.i("==profiledId：==" + profiledId);
                            }
                            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_succ", getParamsBuilder(purchase).append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_sp1_data", inventory != null ? inventory.getOneOfPurchase(purchase.getProducts().get(0)) : "").append("sdk_sp2_data", inventoryNew != null ? inventoryNew.getOneOfPurchase(purchase.getPurchaseToken()) : "").append("sdk_game_order_id", profiledId).append("sdk_event_type", "normal"));
                            SDKLog.i("=========" + purchase.getOriginalJson());
                        }
                    } else {
                        SDKLog.d("========= purchaseList is Empty");
                        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_channel_error_msg", billingResult.getDebugMessage()).append("sdk_channel_error_code", String.valueOf(billingResult.getResponseCode())).append("sdk_event_tips", "purchaseList is null or empty").append("sdk_event_type", "normal"));
                    }
                    // This return still runs the finally block, so sp2 is processed after a
                    // successful query too.
                    return;
                }
            }

            // Reached when the result is null or its code is not OK. Only tracking happens here,
            // and the sp2 pass still runs.
            if (billingResult == null) {
                SDKLog.d("billingResult is Null");
            } else {
                SDKLog.d("responseCode:" + billingResult.getResponseCode() + ", debugMsg:" + billingResult.getDebugMessage());
            }
            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_channel_error_msg", billingResult != null ? billingResult.getDebugMessage() : "").append("sdk_channel_error_code", billingResult != null ? String.valueOf(billingResult.getResponseCode()) : "").append("sdk_event_type", "abnormal"));


        } catch (Exception e) {
            SDKLog.e("error:" + e.getMessage());
            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_channel_error_code", "defualt_params").append("sdk_channel_error_msg", "onQueryPurchasesFinished exception:" + e.getMessage()).append("sdk_event_type", "abnormal"));

            e.printStackTrace();
        } finally {
            // acknolege or consume SP2
            if (inventoryNew == null) {
                // inventoryNew stays null until refreshInventory runs, so when this callback comes
                // first the map is loaded here directly.
                inventoryNew = InventoryNew.getInventory();
                inventoryNew.setPurchaseMap(jsonToPurchaseMap(PAY_AFTER_SP));
            }

            // The loop walks the map object taken here. notifyServer's refreshInventory swaps in a
            // new map but does not change this one.
            Map<String, CachePurchase> purchaseMap = inventoryNew.getPurchaseMap();
            // 从Inventory中消耗未消耗的订单
            for (Map.Entry<String, CachePurchase> entry : purchaseMap.entrySet()) {
                CachePurchase purchase = entry.getValue();
                SDKLog.i("-----sp2 purchase : " + entry.getKey() + "----");
                // Entries without purchase data are skipped, because a Purchase cannot be built
                // again without its JSON.
                if (purchase != null && !TextUtils.isEmpty(purchase.getPurchaseData())) {
                    // Decodes the signature stored in onPurchasesUpdated before it is passed to
                    // the Purchase constructor.
                    String signature = Utils.decode(purchase.getSignature());
                    // purchase data从sp2中
                    if (TextUtils.isEmpty(purchase.getPurchaseData())) {
                        SDKLog.e("old info need to delete");
                        inventoryNew.removePurchase(entry.getKey());
                        savePurchaseCache(PAY_AFTER_SP, new Gson().toJson(inventoryNew.getPurchaseMap()), what);
                    } else {
                        // Maps the query scene to its sp2 scene: INITQUERYPURCHASE becomes
                        // INITSP2PURCHASE, PURCHASEFLOW becomes PURCHASEFLOWSP2, and any other
                        // scene becomes PAYQUERYPURCHASESP2. All three give the action
                        // "redelivery".
                        if (what == BillingManager.INITQUERYPURCHASE) {
                            notifyServer(purchase.getPurchaseData(), signature, BillingManager.INITSP2PURCHASE);
                        } else {
                            if (what == BillingManager.PURCHASEFLOW) {
                                notifyServer(purchase.getPurchaseData(), signature, BillingManager.PURCHASEFLOWSP2);
                            } else {
                                notifyServer(purchase.getPurchaseData(), signature, BillingManager.PAYQUERYPURCHASESP2);

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a failed connection or setup on the UI thread. A null result is reported as a
     * disconnect. The pending payment fails only for the QUERYSKUDETAILS and PURCHASEFLOW scenes.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult, final int what) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg;
                    if (billingResult != null) {
                        msg = "errorCode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage();
                    } else {
                        msg = "Billing Service Disconnected";
                    }
                    if (mPayRequest != null) {
                        if (what == BillingManager.QUERYSKUDETAILS) {
                            onPayFailed(msg);
                        } else if (what == BillingManager.PURCHASEFLOW) {
                            onPayFailed(msg);
                        }
                    }
                    // Only the all-details scene answers a command callback, with code 1 and the
                    // same message.
                    if (commandCallback != null && what == BillingManager.QUERYALLSKUDETAILS) {
                        commandCallback.callback(1, msg);
                    }
                }
            });
        }
    }

    /**
     * Reports the result of consuming a purchase. After a success the token stays in
     * mPurchaseTokenMap, so the purchase is not notified again. After a failure or exception the
     * token is removed so the next purchase query can notify and consume it again.
     */
    @Override
    public void onConsumeFinished(String token, BillingResult result, String prodOrderId, String platformOrderId, Purchase purchase, String tag) {
        SDKLog.i("==token:===" + token);

        try {
            SDKLog.i("----onConsumeFinished----");
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SDKLog.i("----consume success----");

                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_succ", getParamsBuilder(purchase).append("sdk_order_id", prodOrderId).append("sdk_pay_type", payType).append("sdk_order_status", tag).append("sdk_event_type", "normal"));

            } else {
                SDKLog.i("----consume failed----" + "code:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                // Removing the token reopens notifyServer for this purchase.
                if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(token)) {
                    SDKLog.i("===> 删除重复下单token： " + token);
                    mPurchaseTokenMap.remove(token);
                }

                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_fail", getParamsBuilder(purchase).append("sdk_order_id", prodOrderId).append("sdk_pay_type", payType).append("sdk_order_status", tag).append("sdk_event_type", "abnormal").append("sdk_channel_error_code", String.valueOf(result.getResponseCode())).append("sdk_channel_error_msg", result.getDebugMessage()));

            }
        } catch (Exception e) {

            // The same release as above, so an exception while tracking does not leave the
            // purchase blocked.
            if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(token)) {
                SDKLog.i("===> 删除重复下单token： " + token);
                mPurchaseTokenMap.remove(token);
            }

            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_fail", getParamsBuilder(purchase).append("sdk_order_id", prodOrderId).append("sdk_pay_type", payType).append("sdk_order_status", tag).append("sdk_event_type", "abnormal").append("sdk_channel_error_code", "defualt_params").append("sdk_channel_error_msg", "onConsumeFinished exception:" + e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a payment. A request without a product id, or one made while another payment
     * holds the lock, returns with no callback. After locking, the store id comes from the order's
     * charge data, or outside proxy mode from billingMap, fetching billing points first if that
     * map lacks the game id.
     */
    public void thirdSDKPay(PayEventData.PayData req) {
        SDKLog.d("req:" + req + ", billingManager is null:" + (billingManager == null));
        if (req == null || req.productInfo == null || req.productInfo.prodId == null) {
            return;
        }

        if (isLockedPay()) {
            SDKLog.e("lockedPay");
            return;
        }

        // The lock is taken before the billing-manager check so that onPayFailed on that path
        // releases it.
        lockPay();

        // Stored before any async step so every later failure callback can cancel this order
        // through onPayFailed.
        mPayRequest = req;

        if (billingManager == null) {
            onPayFailed("Pay exception: Please try again later");
            return;
        }

        String googleProdId = getGoogleProdId(req);
        SDKLog.d("googleProdId:" + googleProdId);
        // Example: the charge data has no store code, billingMap is {"p1":"store_p1"} and prodId
        // is "p1", so googleProdId becomes "store_p1". In proxy mode an empty id goes straight on
        // and fails as a missing billing point.
        if (TextUtils.isEmpty(googleProdId) && !HKProxySDKManager.ins().isProxyMode()) {
            if (billingMap == null || TextUtils.isEmpty(billingMap.get(req.productInfo.prodId))) {
                SDKLog.d("billingMap not contains prodId:" + req.productInfo.prodId);
                // A non-null callback means getGoogleSkus makes zero retries. Scene 1112 tags the
                // tracking events.
                getGoogleSkus(new SDKCallBack<String>() {
                    @Override
                    public void call(int code, String s, String msg) {
                        if (code == 0) {
                            // billingMap has just been replaced by the fetch. A game id still
                            // missing gives null, which getSkuDetailBeforeGooglePlay reports as a
                            // missing billing point.
                            String billingPoint = billingMap != null ? billingMap.get(req.productInfo.prodId) : "";
                            getSkuDetailBeforeGooglePlay(req, billingPoint);
                        } else {
                            onPayFailed("get google sku fail :" + "code:" + code + ",msg:" + msg);
                        }
                    }
                }, 1112);
                return;
            }
            googleProdId = billingMap.get(req.productInfo.prodId);
        }

        getSkuDetailBeforeGooglePlay(req, googleProdId);

    }

    /**
     * The lock flag is guarded by this object's monitor, which is shared with lockPay and
     * unlockPay.
     */
    private synchronized boolean isLockedPay() {
        return mPaying;
    }

    private synchronized void lockPay() {
        SDKLog.d("lockPay");
        mPaying = true;
        // Releases the lock after 60000 ms (60 s) if no result callback arrives, so a flow that
        // never reports back does not block payments for good.
        mMainHandler.postDelayed(mPayTimeoutResetRunnable, 60000);
    }

    private synchronized void unlockPay() {
        SDKLog.d("unlockPay");
        mPaying = false;
        // Cancels the pending timeout, so a later lockPay starts a fresh 60-second window.
        mMainHandler.removeCallbacks(mPayTimeoutResetRunnable);
    }

    /**
     * Runs on the main handler when the 60-second timeout expires.
     */
    private final Runnable mPayTimeoutResetRunnable = new Runnable() {
        @Override
        public void run() {
            unlockPay();
        }
    };

    /**
     * Finds product details for the store id and starts the flow. Cached ProductDetails come
     * first, then cached SkuDetails, and otherwise a single-product store query runs through
     * whichever API the billing manager supports. Every failure path calls onPayFailed, so the
     * lock is released.
     */
    private void getSkuDetailBeforeGooglePlay(final PayEventData.PayData req, final String googleProdId) {
        if (TextUtils.isEmpty(googleProdId)) {
            onPayFailed("google billing point does not exist");
        } else {
            if (productDetailsMap != null && productDetailsMap.get(googleProdId) != null) {
                googlePlay(req, googleProdId, productDetailsMap.get(googleProdId));
            } else if (skuDetailsMap != null && skuDetailsMap.get(googleProdId) != null) {
                googlePlay(req, googleProdId, skuDetailsMap.get(googleProdId));
            } else {
                // In proxy mode the start event carries the proxy platform order id. Otherwise it
                // carries the game order id from appInfo.
                ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_product_id", req.payReq.prodId).append("sdk_billing_point", googleProdId).append("sdk_event_type", "normal");
                if (HKProxySDKManager.ins().isProxyMode()) {
                    paramsBuilder.append("sdk_order_id", getGoogleProfiledId(req));
                } else {
                    paramsBuilder.append("sdk_game_order_id", req.payReq.appInfo);
                }
                GASDKManager.getGASDK().track(
                        EventType.PAY, "sdk_c_get_billing_point_by_channel_start", paramsBuilder);

                if (billingManager.isSupportProductDetails()) {
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(googleProdId!=null?googleProdId:"")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                    billingManager.queryProductDetailsAsync(productList,
                            new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(
                                        final BillingResult billingResult,
                                        final List<ProductDetails> productDetailsList) {
                                    int errorCode = billingResult.getResponseCode();
                                    if (errorCode == BillingClient.BillingResponseCode.OK) {
                                        // An OK response with an empty list still fails the
                                        // payment.
                                        if (!productDetailsList.isEmpty()) {
                                            ProductDetails details = productDetailsList.get(0);

                                            GASDKManager.getGASDK().track(
                                                    EventType.PAY, "sdk_c_get_billing_point_by_channel_succ", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_product_id", req.payReq.prodId).append("sdk_billing_point", googleProdId).append("sdk_game_order_id", req.payReq.appInfo).append("sdk_event_type", "normal").append("sdk_channel_product_info", details.toString()));
                                            // The purchase starts before the caches are refreshed,
                                            // so the refresh below does not delay the payment.
                                            googlePlay(req, googleProdId, details);
                                            //重新拉取最新Product
                                            refreshGoogleSkusAndAllSkusDetails(1112, false, null);
                                            // Adds this one entry to the current map. A later bulk
                                            // query replaces the whole map.
                                            if (productDetailsMap == null) {
                                                productDetailsMap = new HashMap<>();
                                            }
                                            productDetailsMap.put(details.getProductId(), details);
                                        } else {
                                            // The store returned no product for this id, so the
                                            // payment fails with the store's code and message.
                                            GASDKManager.getGASDK().track(
                                                    EventType.PAY, "sdk_c_get_billing_point_by_channel_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_product_id", req.payReq.prodId).append("sdk_billing_point", googleProdId).append("sdk_game_order_id", req.payReq.appInfo).append("sdk_channel_error_msg", billingResult.getDebugMessage() + ",skuDetailsList is null or isEmpty").append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_type", "abnormal"));
                                            onPayFailed("errorCode:" + errorCode + ",msg:" + billingResult.getDebugMessage());
                                        }
                                    } else {
                                        SDKLog.i("Unsuccessful query for type: . Error code: " + errorCode + ",msg:" + billingResult.getDebugMessage());
                                        GASDKManager.getGASDK().track(
                                                EventType.PAY, "sdk_c_get_billing_point_by_channel_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_product_id", req.payReq.prodId).append("sdk_billing_point", googleProdId).append("sdk_game_order_id", req.payReq.appInfo).append("sdk_channel_error_msg", "unsuccessful query: " + ",msg:" + billingResult.getDebugMessage()).append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_type", "abnormal"));
                                        onPayFailed("errorCode:" + errorCode + ",msg:" + billingResult.getDebugMessage());
                                    }
                                }
                            });


                } else {

                    // The legacy query takes a list, so the id is split on commas. A plain id
                    // gives a one-element list, and only the first returned detail is used.
                    List skuList = Arrays.asList(googleProdId!=null?googleProdId.split(","):"".split(","));
                    billingManager.querySkuDetailsAsync(BillingClient.ProductType.INAPP, skuList,
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    int errorCode = billingResult.getResponseCode();
                                    if (errorCode == BillingClient.BillingResponseCode.OK) {
                                        // The same empty-result rule as the ProductDetails branch,
                                        // with a null check added for the legacy list.
                                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                            SkuDetails details = skuDetailsList.get(0);

                                            GASDKManager.getGASDK().track(
                                                    EventType.PAY, "sdk_c_get_billing_point_by_channel_succ", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_product_id", req.payReq.prodId).append("sdk_billing_point", googleProdId).append("sdk_game_order_id", req.payReq.appInfo).append("sdk_event_type", "normal").append("sdk_channel_product_info", details.getOriginalJson()));
                                            googlePlay(req, googleProdId, details);
                                            //重新拉取最新Product
                                            refreshGoogleSkusAndAllSkusDetails(1112, false, null);
                                            // Legacy details are cached by their own sku id, so a
                                            // later payment for the same product skips the query.
                                            if (skuDetailsMap == null) {
                                                skuDetailsMap = new HashMap<>();
                                            }
                                            skuDetailsMap.put(details.getSku(), details);
                                        } else {
                                            GASDKManager.getGASDK().track(
                                                    EventType.PAY, "sdk_c_get_billing_point_by_channel_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_product_id", req.payReq.prodId).append("sdk_billing_point", googleProdId).append("sdk_game_order_id", req.payReq.appInfo).append("sdk_channel_error_msg", billingResult.getDebugMessage() + ",skuDetailsList is null or isEmpty").append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_type", "abnormal"));
                                            onPayFailed("errorCode:" + errorCode + ",msg:" + billingResult.getDebugMessage());
                                        }
                                    } else {
                                        SDKLog.i("Unsuccessful query for type: . Error code: " + errorCode + ",msg:" + billingResult.getDebugMessage());
                                        GASDKManager.getGASDK().track(
                                                EventType.PAY, "sdk_c_get_billing_point_by_channel_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_product_id", req.payReq.prodId).append("sdk_billing_point", googleProdId).append("sdk_game_order_id", req.payReq.appInfo).append("sdk_channel_error_msg", "unsuccessful query: " + ",msg:" + billingResult.getDebugMessage()).append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_type", "abnormal"));
                                        onPayFailed("errorCode:" + errorCode + ",msg:" + billingResult.getDebugMessage());
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * The charge data lives on the proxy order in proxy mode, which assumes the request is an
     * SDKDirectlyPayData. It returns null without charge data. optString returns "" for a missing
     * key, and callers treat both null and "" as empty.
     */
    private String getGoogleProdId(PayEventData.PayData payRequest) {
        OrderInfo orderInfo = null;
        if (HKProxySDKManager.ins().isProxyMode()) {
            orderInfo = ((PayEventData.SDKDirectlyPayData) payRequest).proxyOrderInfo;
        } else {
            orderInfo = payRequest.orderInfo;
        }
        if (orderInfo != null && orderInfo.chargeData != null) {
            return orderInfo.chargeData.optString("orderGoogleIABCode");
        } else {
            return null;
        }
    }

    /**
     * Returns the proxy platform order id in proxy mode, otherwise the game order id, and never
     * returns null.
     */
    public static String getGoogleProfiledId(PayEventData.PayData payRequest) {
        String profiledId;
        if (HKProxySDKManager.ins().isProxyMode()) {
            profiledId = ((PayEventData.SDKDirectlyPayData) payRequest).proxyOrderInfo.platformOrderId;
        } else {
            profiledId = payRequest.payReq.appInfo;
        }
        if (TextUtils.isEmpty(profiledId)) {
            profiledId = "";
        }
        return profiledId;
    }

    /**
     * Saves a pending sp1 record and launches the flow for ProductDetails. The record holds the
     * order, user, product and price fields that notifyServer later sends. The record is keyed by
     * store id, so a new payment for the same product replaces the older pending record.
     */
    private void googlePlay(final PayEventData.PayData payRequest, final String googleProdId, final ProductDetails productDetails) {
        SDKLog.d("start google play pay");

        refreshInventory();

        CachePurchase purData = new CachePurchase();
        purData.setSku(googleProdId);
        purData.setOrderTrackId(getOrderTrackId(payRequest));
        String uid = SDKWrapper.getInstance().getUid();

        if (HKProxySDKManager.ins().isProxyMode()) {
            purData.setUserId(uid);
        } else {
            purData.setUserId(uid);
        }

        purData.setProdId(payRequest.payReq.prodId);
        purData.setProdCount(payRequest.payReq.prodCount);

        // Prices come from the one-time offer. Play amounts are in micros, so 990000 means 0.99 in
        // the currency given by the currency code.
        purData.setPriceAmountMicros(String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
        purData.setSkuPrice(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
        purData.setSkuPriceCode(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

        // The game id, price and name come from the request's extra map when it has one.
        if (payRequest.payReq.extra != null) {
            purData.setGameId(payRequest.payReq.extra.get("gameId"));
            purData.setProdPrice(payRequest.payReq.extra.get("prodPrice"));
            purData.setProdName(payRequest.payReq.extra.get("prodName"));
        }

        // In proxy mode the payload is the order's platform id, the user comes from the proxy
        // manager, and the proxy order id is stored. Otherwise the payload is the game order id.
        // notifyServer sends these as prodOrderId, platformOrderId and userId.
        if (HKProxySDKManager.ins().isProxyMode()) {
            purData.setDeveloperPayload(payRequest.orderInfo.platformOrderId);

            purData.setUserId(HKProxySDKManager.ins().getUserId());
            String platformOrderId = ((PayEventData.SDKDirectlyPayData) payRequest).proxyOrderInfo.platformOrderId;
            purData.setProxyOrderId(platformOrderId);
        } else {
            purData.setDeveloperPayload(payRequest.payReq.appInfo);
            purData.setUserId(uid);
        }

        // Saved before the flow is launched, so the record is already on disk when
        // onPurchasesUpdated looks it up.
        inventory.addPurchase(purData.getSku(), purData);
        savePurchaseCache("", new Gson().toJson(inventory.getPurchaseMap()), 1111);


        billingManager.initiatePurchaseFlow(productDetails, payRequest, googleProdId);
    }

    /**
     * Accepts a null request, which notifyServer's fallback passes. It uses the request's own
     * track id when present and the global one otherwise.
     */
    private String getOrderTrackId(PayEventData.PayData payRequest) {
        if (payRequest != null && payRequest.payReq != null && payRequest.payReq.extra != null && !TextUtils.isEmpty(payRequest.payReq.extra.get("sdk_order_track_id"))) {
            return payRequest.payReq.extra.get("sdk_order_track_id");
        } else {
            return SDKParamsBuilder.getOrderTrackId();
        }
    }

    /**
     * Same as the ProductDetails overload, but it reads prices from legacy SkuDetails and launches
     * the legacy purchase flow.
     */
    private void googlePlay(final PayEventData.PayData payRequest, final String googleProdId, SkuDetails skuDetails) {
        refreshInventory();

        SDKLog.d("start google play pay");
        refreshInventory();

        CachePurchase purData = new CachePurchase();
        purData.setSku(googleProdId);
        purData.setOrderTrackId(getOrderTrackId(payRequest));

        purData.setProdId(payRequest.payReq.prodId);
        purData.setProdCount(payRequest.payReq.prodCount);

        // The legacy price fields map one to one: micros amount, formatted price and currency
        // code.
        purData.setPriceAmountMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
        purData.setSkuPrice(skuDetails.getPrice());
        purData.setSkuPriceCode(skuDetails.getPriceCurrencyCode());

        if (payRequest.payReq.extra != null) {
            purData.setGameId(payRequest.payReq.extra.get("gameId"));
            purData.setProdPrice(payRequest.payReq.extra.get("prodPrice"));
            purData.setProdName(payRequest.payReq.extra.get("prodName"));
        }

        if (HKProxySDKManager.ins().isProxyMode()) {
            purData.setDeveloperPayload(payRequest.orderInfo.platformOrderId);

            purData.setUserId(HKProxySDKManager.ins().getUserId());
            String platformOrderId = ((PayEventData.SDKDirectlyPayData) payRequest).proxyOrderInfo.platformOrderId;
            purData.setProxyOrderId(platformOrderId);
        } else {
            purData.setDeveloperPayload(payRequest.payReq.appInfo);
            purData.setUserId(SDKWrapper.getInstance().getUid());
        }

        // Saved before the flow starts, as in the other overload.
        inventory.addPurchase(purData.getSku(), purData);
        savePurchaseCache("", new Gson().toJson(inventory.getPurchaseMap()), 1111);


        billingManager.initiatePurchaseFlow(skuDetails, payRequest, googleProdId);


    }

    /**
     * Starts one order-status query for the finished request, then clears the request and releases
     * the lock.
     */
    private void onPaySuc() {
        if (mPayRequest != null) {
            new QueryOrder().queryOrderStatus(mPayRequest);
            mPayRequest = null;
        }
        unlockPay();
    }

    private void onPayFailed(String msg) {
        onPayFailed(0, msg);
    }

    /**
     * Cancels the order record for the current request with its message and flag, then clears the
     * request. Without a request it only releases the lock.
     */
    private void onPayFailed(int possibleFlag, String failedMessage) {
        if (mPayRequest != null) {
            // Proxy orders are cancelled under the proxy platform order id and the original pay
            // type. Other orders use their order-info id, or "" when it is missing.
            if (HKProxySDKManager.ins().isProxyMode() && mPayRequest instanceof PayEventData.SDKDirectlyPayData) {
                ActionRecord.cancelOrder(
                        ((PayEventData.SDKDirectlyPayData) mPayRequest).proxyOrderInfo.platformOrderId,
                        ((PayEventData.SDKDirectlyPayData) mPayRequest).originalPayType, failedMessage, possibleFlag, mPayRequest);
            } else {
                ActionRecord.cancelOrder(
                        mPayRequest.orderInfo != null ? mPayRequest.orderInfo.platformOrderId : "",
                        mPayRequest.payType.paytype, failedMessage, possibleFlag, mPayRequest);
            }

            mPayRequest = null;
        }
        unlockPay();

    }

    /**
     * Drops the sp2 entry for a purchase the server has answered and saves the cache. It loads the
     * cache first if it was never loaded.
     */
    private void dealWithSP2(Purchase pur, int scene) {
        if (inventoryNew == null) {
            inventoryNew = InventoryNew.getInventory();
            inventoryNew.setPurchaseMap(jsonToPurchaseMap(PAY_AFTER_SP));
        }

        if (pur != null) {
            inventoryNew.removePurchase(pur.getPurchaseToken());
            savePurchaseCache(PAY_AFTER_SP, new Gson().toJson(inventoryNew.getPurchaseMap()), scene);
        }

    }


    /**
     * Each cache lives in its own preference file under one key. The file name is the package
     * name, then the mode prefix, then the name. For example, in proxy mode with PAY_AFTER_SP that
     * is the package name followed by "hw_proxy_pay_after_sp". The value is encoded and written
     * with apply.
     */
    private static void savePurchaseCache(final String name, final String purData, int scene) {
        SDKLog.i("==savePurchaseCache:===name = " + name + " googleplay_purchase = " + purData);
        final SharedPreferences sharedPreferences = SDKWrapper.getInstance().getContext().getSharedPreferences(SDKWrapper.getInstance().getContext().getPackageName() + getPurchaseCachePrefixKey() + name, Context.MODE_PRIVATE);
        String encryptPurchase = AlriTraUtil.desEncodeString(purData);
        SDKLog.i("==savePurchaseCache:===name = " + name + " googleplay_purchase = " + purData + ", encode:" + encryptPurchase);
        sharedPreferences.edit().putString("googleplay_purchase", encryptPurchase).apply();
        // The name decides which save event is tracked: an empty name is sp1, PAY_AFTER_SP is sp2,
        // and any other name is not tracked.
        if (name.equals("")) {
            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_save_sp1", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_sp1_data", purData).append("sdk_c_scene", String.valueOf(scene)));
        } else if (name.equals(PAY_AFTER_SP)) {
            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_save_sp2", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_sp2_data", purData).append("sdk_c_scene", String.valueOf(scene)));
        }
    }

    /**
     * Reads the value savePurchaseCache wrote from the same file name and key and decodes it for
     * jsonToPurchaseMap.
     */
    private static String getPurchaseCache(String name) {
        final String prefixKey = getPurchaseCachePrefixKey();
        SharedPreferences sharedPreferences = SDKWrapper.getInstance().getContext().getSharedPreferences(SDKWrapper.getInstance().getContext().getPackageName() + prefixKey + name, Context.MODE_PRIVATE);
        String encryptPurchase = sharedPreferences.getString("googleplay_purchase", "");
        String decryptPurchase = AlriTraUtil.desDecodeString(encryptPurchase);
        SDKLog.i("====getPurchaseCache:===" + decryptPurchase + ", before decode:" + encryptPurchase);
        return decryptPurchase;
    }

    /**
     * A separate prefix keeps proxy-mode caches in different files from normal-mode caches.
     */
    private static String getPurchaseCachePrefixKey() {
        String serverInfo = "";
        if (HKProxySDKManager.ins().isProxyMode()) {
            serverInfo = "hw_proxy_";
        }
        return serverInfo;
    }

    /**
     * Turns the cached JSON into a map and returns a new empty map when nothing is stored, so
     * callers can add to it straight away.
     */
    private static Map<String, CachePurchase> jsonToPurchaseMap(String name) {
        String json = getPurchaseCache(name);
        Map<String, CachePurchase> purchaseMap = null;

        if (!TextUtils.isEmpty(json)) {
            purchaseMap = new Gson().fromJson(json, new TypeToken<Map<String, CachePurchase>>() {
            }.getType());
        } else {
            purchaseMap = new HashMap<>();
        }

        return purchaseMap;
    }

    /**
     * Answers a details request. It fetches billing points when none are loaded or a refresh is
     * forced, then queries all details. Otherwise it replies from cache when both a details map
     * and the combined list are non-empty, and queries again when they are not. The callback gets
     * code 0 with the list as JSON, or code 1 with a message.
     */
    private void refreshGoogleSkusAndAllSkusDetails(final int what, boolean needRefreshBillingId, final SDKCallBack.Extend callback) {
        SDKLog.d("what:" + what + ", refresh:" + needRefreshBillingId + ", callback:" + callback + ", billingMap:" + billingMap);
        if (billingMap == null || needRefreshBillingId) {
            getGoogleSkus(new SDKCallBack<String>() {
                @Override
                public void call(int code, String s, String msg) {
                    SDKLog.d("code:" + code + ",s:" + s + ",msg:" + msg);
                    // Details are queried only after the billing points arrive, because the detail
                    // query is built from billingMap's values.
                    if (code == 0) {
                        getGoogleAllSkuDetails(what, callback);
                    } else {
                        if (callback != null) {
                            callback.callback(1, msg);
                        }
                    }
                }
            }, what);
        } else {
            // 计费点已拉取过：有缓存的商品详情时直接回调，否则查询google play商品信息
            SDKLog.d("skuDetailsMap:" + skuDetailsMap + ", outSkuDetailsList:" + ourSkuDetailsList);
            // Example: productDetailsMap has 3 entries and ourSkuDetailsList has 3, so the cached
            // list is returned as JSON with no store query.
            if (((productDetailsMap != null && productDetailsMap.size() >= 1) || (skuDetailsMap != null && skuDetailsMap.size() >= 1)) && ourSkuDetailsList != null && ourSkuDetailsList.size() >= 1 && !needRefreshBillingId) {
                if (callback != null) {
                    callback.callback(0, new Gson().toJson(ourSkuDetailsList));
                }
            } else {
                // 从google play商店拉取sku list
                getGoogleAllSkuDetails(what, callback);
            }
        }
    }

    /**
     * Fetches the game-to-store billing map from the server, replaces billingMap, and adds the
     * reverse pairs to productMap. The callback gets code 0 with the raw billing_point JSON, or
     * code 1 with the server text or error message.
     */
    private void getGoogleSkus(final SDKCallBack<String> callback, final int what) {
        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_start", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_event_type", "normal"));

        // A null callback gets 3 retries and a non-null callback gets none.
        int retryTimes = callback == null ? 3 : 0;
        mManager.getGoogleBillings(retryTimes).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("====e:====" + e.getMessage());
                if (callback != null) {
                    callback.call(1, null, e.getMessage());
                }

                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_event_type", "abnormal").append("sdk_error_msg", e.getMessage()));

            }

            @Override
            public void onNext(String s) {

                try {
                    // 把拉取到的商品根据cpid转换为存到billingMap里面

                    JSONObject result = new JSONObject(s).optJSONObject("result");
                    // Only a result code of "0" counts as success. Any other code fails the
                    // callback and keeps the old billingMap.
                    if ("0".equals(result.optString("code"))) {
                        String bill = result.optString("billing_point");
                        // Example: billing_point {"p1":"s1","p2":"s2"} gives billingMap p1 to s1
                        // and p2 to s2.
                        billingMap = new Gson().fromJson(bill, new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (billingMap != null) {
                            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_succ", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_event_type", "normal"));

                        } else {
                            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_event_type", "abnormal").append("sdk_error_msg", "billingMap is null:" + s).append("sdk_error_code", result.optString("code")));

                            if (callback != null) {
                                callback.call(1, null, s);
                            }
                            return;
                        }

                        // The callback runs before the loop below, so productMap does not yet have
                        // this fetch's pairs when the callback runs.
                        if (callback != null) {
                            callback.call(0, bill, "");
                        }

                        Set<String> set = billingMap.keySet();
                        if (productMap == null) {
                            productMap = new HashMap<>();
                        }
                        for (String key : set) {
                            // Adds store id to game id. If two game ids share one store id, the
                            // last one iterated wins.
                            productMap.put(billingMap.get(key), key);
                        }
                    } else {
                        if (callback != null) {
                            callback.call(1, null, s);
                        }

                        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_event_type", "abnormal").append("sdk_error_msg", s).append("sdk_error_code", result.optString("code")));
                    }

                } catch (Exception e) {
                    // A parse failure hands the raw response text to the callback as its message.
                    if (callback != null) {
                        callback.call(1, null, s);
                    }

                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_get_billing_point_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", payType).append("sdk_c_scene", String.valueOf(what)).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", "querygoogleBillings error :" + e.getMessage()).append("sdk_event_tips", s));

                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Called on each login event. Scene 1113 queries owned purchases, and the refresh does not
     * force a new billing-point fetch.
     */
    public void sdkLoginSuc() {
        queryPurchase(1113);
        refreshGoogleSkusAndAllSkusDetails(BillingManager.LOGINSUCCREFRESHPURCHASE, false, null);

    }

    /**
     * Reads an action from a JSON command. Only the details-list action is handled, and it answers
     * through the callback. The callback is stored before the action check, so any valid command
     * replaces commandCallback. Invalid JSON never calls the callback.
     */
    public void command(String command, SDKCallBack.Extend callback) {
        try {
            JSONObject jos = new JSONObject(command);
            String action = jos.optString("action");
            commandCallback = callback;
            if (action.equals(ACTION_GET_SKU_DETAILS_LIST)) {
                refreshGoogleSkusAndAllSkusDetails(1122, false, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing before init. The scene comes back as the what argument of
     * onQueryPurchasesFinished.
     */
    private void queryPurchase(int scene) {

        SDKLog.i("==queryPurchase===");
        if (billingManager != null) {
            billingManager.queryPurchases(scene);
        }
    }

    /**
     * Queries details for every store id in billingMap and rebuilds the caches. Each game id is
     * paired with its returned details, and ids the store did not return are left out. Example:
     * billingMap is {p1:s1, p2:s2} and the store returns only s1, so the list has one entry, for
     * p1.
     */
    private void getGoogleAllSkuDetails(final int scene, final SDKCallBack.Extend callback) {
        SDKLog.d("what:" + scene + ", cb:" + callback + ", billingManager:" + billingManager);

        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_start", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_event_type", "normal"));

        if (billingManager == null) {
            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_fail", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_error_msg", "获取google商品详情方法：billingManager is null").append("sdk_event_type", "abnormal"));

            if (callback != null) {
                callback.callback(1, "billingManager is null");
            }
            return;
        }


        if (billingManager.isSupportProductDetails()) {
            // Shown callers reach this method only once billingMap has been set, either after a
            // successful fetch or in the branch where it is non-null.
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>(billingMap.size());
            for (String productId : billingMap.values()) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)  // 只需要设置productId和type
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            billingManager.queryAllProductDetailsAsync(productList,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(
                                final BillingResult billingResult,
                                final List<ProductDetails> productDetailsList) {

                            int errorCode = billingResult.getResponseCode();

                            if (errorCode == BillingClient.BillingResponseCode.OK) {
                                // An OK response with no products answers code 1 and leaves the
                                // cached maps as they were.
                                if (!productDetailsList.isEmpty()) {
                                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_succ", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_event_type", "normal"));
                                    if (billingMap == null) {
                                        if (callback != null) {
                                            callback.callback(1, "code: " + errorCode + ",msg:" + billingResult.getDebugMessage() + ",billingMap is null or isEmpty");
                                        }
                                        return;
                                    }

                                    Map<String, ProductDetails> productDetailsById = new HashMap<>();
                                    List<OurSkuDetails> ourSkuDetails = new ArrayList<>();
                                    for (ProductDetails productDetails : productDetailsList) {
                                        if (!TextUtils.isEmpty(productDetails.getProductId())) {
                                            productDetailsById.put(productDetails.getProductId(), productDetails);
                                        }
                                    }
                                    // Replaces the whole map, so single entries added during a
                                    // payment are kept only if this query returned them again.
                                    productDetailsMap = productDetailsById;

                                    for (Map.Entry<String, String> entry : billingMap.entrySet()) {
                                        // Looks up details by the store id from billingMap, so the
                                        // combined list uses the game id as its key field.
                                        ProductDetails productDetails = productDetailsMap.get(entry.getValue());
                                        if (productDetails != null) {
                                            // 需要拼上我们自己的cpid
                                            OurSkuDetails s = new OurSkuDetails().getSkuDetails(productDetails, entry.getKey());
                                            ourSkuDetails.add(s);
                                        }
                                    }
                                    // Swapped in only after the list is fully built, so a cache
                                    // reader never sees a half-built list.
                                    ourSkuDetailsList = ourSkuDetails;
                                    if (callback != null) {
                                        callback.callback(0, new Gson().toJson(ourSkuDetailsList));
                                    }
                                } else {
                                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_fail", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_channel_error_msg", billingResult.getDebugMessage()).append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_tips", "skuDetailsList is null or isEmpty").append("sdk_event_type", "abnormal"));

                                    if (callback != null) {
                                        callback.callback(1, "code: " + errorCode + ",msg:" + billingResult.getDebugMessage() + ",skuDetailsList is null or isEmpty");
                                    }
                                }
                            } else {
                                SDKLog.i("Unsuccessful query for type: . Error code: " + errorCode + ",msg:" + billingResult.getDebugMessage());
                                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_fail", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_channel_error_msg", billingResult.getDebugMessage()).append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_type", "abnormal"));

                                if (callback != null) {
                                    callback.callback(1, "unsuccessful query:" + "code: " + errorCode + ",msg:" + billingResult.getDebugMessage());
                                }
                            }
                        }
                    });

        } else {
            // The legacy API is given every store id from billingMap as one list.
            List skuList = new ArrayList(billingMap.values());
            billingManager.queryAllSkuDetailsAsync(BillingClient.ProductType.INAPP, skuList,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            int errorCode = billingResult.getResponseCode();
                            if (errorCode == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_succ", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_event_type", "normal"));
                                    if (billingMap == null) {
                                        if (callback != null) {
                                            callback.callback(1, "code: " + errorCode + ",msg:" + billingResult.getDebugMessage() + ",billingMap is null or isEmpty");
                                        }
                                        return;
                                    }

                                    Map<String, SkuDetails> skuDetailsBySku = new HashMap<>();
                                    List<OurSkuDetails> ourSkuDetails = new ArrayList<>();
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        if (!TextUtils.isEmpty(skuDetails.getSku())) {
                                            skuDetailsBySku.put(skuDetails.getSku(), skuDetails);
                                        }
                                    }
                                    // Replaced in full, as in the ProductDetails branch.
                                    skuDetailsMap = skuDetailsBySku;

                                    for (Map.Entry<String, String> entry : billingMap.entrySet()) {
                                        SkuDetails skuDetails = skuDetailsMap.get(entry.getValue());
                                        if (skuDetails != null) {
                                            // 需要拼上我们自己的cpid
                                            OurSkuDetails s = new OurSkuDetails().getSkuDetails(skuDetails, entry.getKey());
                                            ourSkuDetails.add(s);
                                        }
                                    }
                                    ourSkuDetailsList = ourSkuDetails;
                                    if (callback != null) {
                                        callback.callback(0, new Gson().toJson(ourSkuDetailsList));
                                    }
                                } else {
                                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_fail", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_channel_error_msg", billingResult.getDebugMessage()).append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_tips", "skuDetailsList is null or isEmpty").append("sdk_event_type", "abnormal"));

                                    if (callback != null) {
                                        callback.callback(1, "code: " + errorCode + ",msg:" + billingResult.getDebugMessage() + ",skuDetailsList is null or isEmpty");
                                    }
                                }
                            } else {
                                SDKLog.i("Unsuccessful query for type: . Error code: " + errorCode + ",msg:" + billingResult.getDebugMessage());
                                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_query_all_skudetails_fail", SDKParamsBuilder.newInstance().append("sdk_c_scene", String.valueOf(scene)).append("sdk_pay_type", payType).append("sdk_channel_error_msg", billingResult.getDebugMessage()).append("sdk_channel_error_code", String.valueOf(errorCode)).append("sdk_event_type", "abnormal"));

                                if (callback != null) {
                                    callback.callback(1, "unsuccessful query:" + "code: " + errorCode + ",msg:" + billingResult.getDebugMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Releases the billing connection. Nothing here reconnects, so a later payment on this
     * instance relies on the manager's own handling.
     */
    public void onActivityDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    /**
     * Builds a Purchase again from stored JSON and signature and passes it on only if it is
     * PURCHASED. Invalid JSON throws, and that is logged and skipped.
     */
    private void notifyServer(String purchaseData, String dataSignature, final int scene) {
        try {
            if (!TextUtils.isEmpty(purchaseData)) {
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    notifyServer(purchase, scene);
                }
            }
        } catch (Exception e) {
            SDKLog.e("new Purchase error" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends one purchase to the server at most once per token for the object's lifetime. Order
     * fields come from the sp2 record for the token, else the sp1 record for the product, else the
     * current user. When the server replies the purchase is consumed and its sp2 entry removed. A
     * network error only releases the token.
     */
    private void notifyServer(final Purchase purchase, final int what) {

        if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(purchase.getPurchaseToken())) {
            SDKLog.i("===> 重复下单返回： " + purchase.getPurchaseToken());
            return;
        }

        if (mPurchaseTokenMap == null) {
            mPurchaseTokenMap = new HashMap<>();
        }
        // The token is claimed before the async call, so a second query arriving meanwhile returns
        // at the check above.
        mPurchaseTokenMap.put(purchase.getPurchaseToken(), "");

        refreshInventory();

        String source = "";
        HashMap<String, String> paramsPurchase = new HashMap<>();
        String skuPrice = "";
        String skuPriceCode = "";
        String priceAmountMicros = "";
        String orderTrackId = "";

        // sp2 is checked first because its key is this purchase's token. sp1 holds only the latest
        // pending record for the product.
        if (inventoryNew != null && inventoryNew.getPurchase(purchase.getPurchaseToken()) != null) {
            CachePurchase sp2 = inventoryNew.getPurchase(purchase.getPurchaseToken());
            skuPrice = sp2.getSkuPrice();
            skuPriceCode = sp2.getSkuPriceCode();
            priceAmountMicros = sp2.getPriceAmountMicros();
            orderTrackId = sp2.getOrderTrackId();

            paramsPurchase.put("userId", sp2.getUserId());
            paramsPurchase.put("prodId", sp2.getProdId());
            paramsPurchase.put("prodCount", sp2.getProdCount());
            paramsPurchase.put("prodOrderId", sp2.getDeveloperPayload());
            if (!TextUtils.isEmpty(sp2.getProxyOrderId())) {
                paramsPurchase.put("platformOrderId", sp2.getProxyOrderId());
            }
            paramsPurchase.put("prodName", sp2.getProdName());
            if (!TextUtils.isEmpty(sp2.getProdPrice())) {
                paramsPurchase.put("prodPrice", sp2.getProdPrice());
            }
            paramsPurchase.put("gameId", sp2.getGameId());
            paramsPurchase.put("skuPrice", skuPrice);
            paramsPurchase.put("skuPriceCode", skuPriceCode);
            paramsPurchase.put("priceAmountMicros", priceAmountMicros);
            paramsPurchase.put("sdk_order_track_id", orderTrackId);
            paramsPurchase.put("userIdPath", "sp2");
            source = "sp2";
            SDKLog.i("SP2 ===> " + inventoryNew.getPurchaseMap().toString());
        } else if (inventory != null && inventory.getPurchase(purchase.getProducts().get(0)) != null) {
            CachePurchase sp1 = inventory.getPurchase(purchase.getProducts().get(0));
            skuPrice = sp1.getSkuPrice();
            skuPriceCode = sp1.getSkuPriceCode();
            priceAmountMicros = sp1.getPriceAmountMicros();
            orderTrackId = sp1.getOrderTrackId();

            paramsPurchase.put("userId", sp1.getUserId());
            paramsPurchase.put("prodId", sp1.getProdId());
            paramsPurchase.put("prodCount", sp1.getProdCount());
            paramsPurchase.put("prodOrderId", sp1.getDeveloperPayload());
            if (!TextUtils.isEmpty(sp1.getProxyOrderId())) {
                paramsPurchase.put("platformOrderId", sp1.getProxyOrderId());
            }
            paramsPurchase.put("prodName", sp1.getProdName());
            if (!TextUtils.isEmpty(sp1.getProdPrice())) {
                paramsPurchase.put("prodPrice", sp1.getProdPrice());
            }
            paramsPurchase.put("gameId", sp1.getGameId());
            paramsPurchase.put("skuPrice", skuPrice);
            paramsPurchase.put("skuPriceCode", skuPriceCode);
            paramsPurchase.put("priceAmountMicros", priceAmountMicros);
            paramsPurchase.put("sdk_order_track_id", orderTrackId);
            paramsPurchase.put("userIdPath", "sp1");
            source = "sp1";
            SDKLog.i("SP1 ===> " + inventory.getPurchaseMap().toString());
        } else {
            if (HKProxySDKManager.ins().isProxyMode()) {
                paramsPurchase.put("userId", HKProxySDKManager.ins().getUserId());
            } else {
                paramsPurchase.put("userId", SDKWrapper.getInstance().getUid());
            }
            paramsPurchase.put("userIdPath", "current");
            paramsPurchase.put("sdk_order_track_id", getOrderTrackId(null));
            paramsPurchase.put("gameId", SDKWrapper.getInstance().getGameId());
            source = "current";
            SDKLog.i("other ===> " + SDKWrapper.getInstance().getUid());
        }

        String accountId = "";
        String profiledId = "";
        if (purchase.getAccountIdentifiers() != null) {

            accountId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            profiledId = Utils.decode(purchase.getAccountIdentifiers().getObfuscatedProfileId());

            SDKLog.i("==accountId：==" + accountId);
            SDKLog.i("==profiledId：==" + profiledId);
        }

        // put purchaseData and signature
        if (TestUtil.enableOriginalJson()) {
            // The raw purchase JSON is sent only when the test switch allows it.
            SDKLog.d("put purchaseData.originalJson");
            paramsPurchase.put("purchaseData", purchase.getOriginalJson());
        } else {
            SDKLog.d("do not put purchaseData.originalJson");
        }

        // The signature is sent whenever the purchase has one.
        if (!TextUtils.isEmpty(purchase.getSignature())) {
            paramsPurchase.put("dataSignature", purchase.getSignature());
        }

        // put action: verify or redelivery
        String action;
        // Only PURCHASEFLOW gives "verify". For example, INITQUERYPURCHASE, scene 1113 and every
        // sp2 scene give "redelivery".
        if (what == BillingManager.PURCHASEFLOW) {
            action = "verify";
        } else {
            action = "redelivery";
        }
        paramsPurchase.put("action", action);

        // Tracking labels are worked out once here and reused by the success and failure events.
        String productId = productMap != null ? productMap.get(purchase.getProducts().get(0)) : "";
        String sp1Data = inventory != null ? inventory.getOneOfPurchase(purchase.getProducts().get(0)) : "";
        String sp2Data = inventoryNew != null ? inventoryNew.getOneOfPurchase(purchase.getPurchaseToken()) : "";


        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_start", getParamsBuilder(purchase).append("sdk_order_track_id", orderTrackId).append("sdk_product_id", productId).append("sdk_pay_type", payType).append("sdk_game_order_id", profiledId).append("sdk_order_status", action).append("sdk_sp1_data", sp1Data).append("sdk_sp2_data", sp2Data).append("sdk_c_scene", String.valueOf(what)).append("sdk_succ_price", skuPrice).append("sdk_succ_price_amount", priceAmountMicros).append("sdk_succ_currency", skuPriceCode).append("sdk_user_id_path", source).append("sdk_user_id", accountId).append("sdk_event_type", "normal"));

        if (!TestUtil.enableNotifyServer()) {
            SDKLog.d("for test, disable notify server");
            // With server notification switched off for testing, the purchase is consumed at once
            // with an empty order id and its sp2 entry is kept.
            consumeGooglePurchase(purchase, "", action);
            return;
        }

        // In the purchase-flow path onPaySuc has already cleared mPayRequest, so null is passed.
        // In query scenes it is whatever payment is in progress, if any.
        Observable<JSONObject> observable = mManager.notifyServer(mPayRequest, paramsPurchase);
        // Copies into finals so the anonymous subscriber below can capture them.
        final String finalOrderTrackId = orderTrackId;
        final String finalProfiledId = profiledId;
        final String finalSkuPrice = skuPrice;
        final String finalPriceAmountMicros = priceAmountMicros;
        final String finalSkuPriceCode = skuPriceCode;
        final String finalSource = source;
        final String finalAccountId = accountId;
        observable.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            // Leaves the purchase unconsumed and still in sp2. Releasing the token lets the next
            // purchase query send it again.
            @Override
            public void onError(Throwable e) {

                SDKLog.i("====e:====" + e.getMessage());


                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_fail", getParamsBuilder(purchase).append("sdk_order_track_id", finalOrderTrackId).append("sdk_product_id", productId).append("sdk_pay_type", payType).append("sdk_game_order_id", finalProfiledId).append("sdk_order_status", action).append("sdk_sp1_data", sp1Data).append("sdk_sp2_data", sp2Data).append("sdk_c_scene", String.valueOf(what)).append("sdk_succ_price", finalSkuPrice).append("sdk_succ_price_amount", finalPriceAmountMicros).append("sdk_succ_currency", finalSkuPriceCode).append("sdk_user_id_path", finalSource).append("sdk_user_id", finalAccountId).append("sdk_error_msg", e.getMessage()).append("sdk_event_type", "abnormal"));


                if (mPurchaseTokenMap != null && mPurchaseTokenMap.containsKey(purchase.getPurchaseToken())) {
                    SDKLog.i("===> 删除重复下单token： " + purchase.getPurchaseToken());
                    mPurchaseTokenMap.remove(purchase.getPurchaseToken());

                }

            }

            @Override
            public void onNext(JSONObject json) {
                // Any parsed reply leads to consumption and sp2 removal below. The result code
                // only goes into tracking.
                ApiResult result = new ApiResult().parse(json);

                String orderId = "";
                try {
                    // The proxy platform order id takes precedence. Without one, the developer
                    // payload sent as prodOrderId is used. Example: prodOrderId "g1" with no
                    // platformOrderId gives orderId "g1".
                    if (!TextUtils.isEmpty(paramsPurchase.get("platformOrderId"))) {
                        orderId = paramsPurchase.get("platformOrderId");
                    } else if (!TextUtils.isEmpty(paramsPurchase.get("prodOrderId"))) {
                        orderId = paramsPurchase.get("prodOrderId");
                    }

                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_succ", getParamsBuilder(purchase).append("sdk_order_track_id", finalOrderTrackId).append("sdk_product_id", productId).append("sdk_pay_type", payType).append("sdk_game_order_id", finalProfiledId).append("sdk_order_status", action).append("sdk_sp1_data", sp1Data).append("sdk_sp2_data", sp2Data).append("sdk_c_scene", String.valueOf(what)).append("sdk_succ_price", finalSkuPrice).append("sdk_succ_price_amount", finalPriceAmountMicros).append("sdk_succ_currency", finalSkuPriceCode).append("sdk_user_id_path", finalSource).append("sdk_user_id", finalAccountId).append("sdk_order_id", orderId).append("sdk_error_code", String.valueOf(result.getCode())).append("sdk_event_type", "normal"));


                    // Consumption comes before the sp2 removal. The action goes along and returns
                    // as the tag in onConsumeFinished.
                    consumeGooglePurchase(purchase, orderId, action);
                    dealWithSP2(purchase, what);
                } catch (Exception e) {
                    // If tracking throws, the purchase is still consumed, with an empty order id,
                    // and its sp2 entry is still removed.
                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_charge_callback_fail", getParamsBuilder(purchase).append("sdk_order_track_id", finalOrderTrackId).append("sdk_product_id", productId).append("sdk_pay_type", payType).append("sdk_game_order_id", finalProfiledId).append("sdk_order_status", action).append("sdk_sp1_data", sp1Data).append("sdk_sp2_data", sp2Data).append("sdk_c_scene", String.valueOf(what)).append("sdk_succ_price", finalSkuPrice).append("sdk_succ_price_amount", finalPriceAmountMicros).append("sdk_succ_currency", finalSkuPriceCode).append("sdk_user_id_path", finalSource).append("sdk_user_id", finalAccountId).append("sdk_event_type", "abnormal").append("sdk_error_msg", e.getMessage()).append("sdk_error_code", String.valueOf(result.getCode())));

                    consumeGooglePurchase(purchase, "", action);
                    e.printStackTrace();
                    dealWithSP2(purchase, what);
                    return;
                }
            }
        });
    }

    /**
     * Starts an async consume and passes the token, the server-side order id, the store order id,
     * the purchase and the action. The result arrives in onConsumeFinished. A test switch can turn
     * consumption off.
     */
    private void consumeGooglePurchase(Purchase purchase, String orderId, String action) {
        if (!TestUtil.enableConsume()) {
            SDKLog.e("for test disable consume");
            return;
        }

        billingManager.consumeAsync(purchase.getPurchaseToken(), orderId, purchase.getOrderId(), purchase, action);
    }


    /**
     * Builds the common tracking fields. A null purchase gives only the mode, pay type and version
     * fields. A purchase adds its store product, reverse-mapped game id, raw JSON, order id,
     * token, time and state.
     */
    public ParamsBuilder getParamsBuilder(Purchase pur) {
        ParamsBuilder paramsBuilder;
        if (pur == null) {
            paramsBuilder = SDKParamsBuilder.newInstance().append("sdk_is_proxy_mode", String.valueOf(HKProxySDKManager.ins().isProxyMode())).append("sdk_pay_type", payType).append("sdk_channel_update_time", HwGooglePlayConstant.UPDATE_TIME).append("sdk_channel_version", HwGooglePlayConstant.VERSION);
        } else {
            // The game id is taken from productMap, and "" is used when the map is null or has no
            // game id for this purchase's product.
            paramsBuilder = SDKParamsBuilder.newInstance().append("sdk_is_proxy_mode", String.valueOf(HKProxySDKManager.ins().isProxyMode())).append("sdk_channel_update_time", HwGooglePlayConstant.UPDATE_TIME).append("sdk_channel_version", HwGooglePlayConstant.VERSION).append("sdk_pay_type", payType).append("sdk_billing_point", pur.getProducts().get(0)).append("sdk_product_id", productMap != null && !TextUtils.isEmpty(productMap.get(pur.getSkus().get(0))) ? productMap.get(pur.getProducts().get(0)) : "").append("sdk_channel_order_info", pur.getOriginalJson()).append("sdk_channel_order_id", pur.getOrderId()).append("sdk_channel_purchase_token", pur.getPurchaseToken()).append("sdk_channel_purchase_time", String.valueOf(pur.getPurchaseTime())).append("sdk_pay_status", String.valueOf(pur.getPurchaseState()));
        }
        return paramsBuilder;
    }
}
