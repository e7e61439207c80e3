/*
 * Routes payment requests given as JSON strings down one of two paths: a standalone store flow, or
 * the SDK's charge query followed by a pay call. initSDK must run before setUserId or a standalone
 * payment, because it creates the standalone API and registers a listener that forwards
 * asynchronous results as ReceiveStandAlonePayCallBack_CB messages through AggregateAPI. pay
 * parses the request and sends payType "google.standalone" to the standalone API. Any other
 * payType asks SDKAPI.charge for the store's payment options, picks the entry whose paytype
 * matches, and starts payNew with it. getPayTypes runs the same charge query but hands back its
 * raw message, and results reach the caller's callback as onSuccess for code zero and onError
 * otherwise.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.StandAlonePayApi;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {

    private static final String TAG = "PayApi";
    /**
     * Evaluated once when the class loads, so changing the log level afterwards does not switch
     * debug logging on or off here.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    private final AggregateAPI aggregateAPI;
    /**
     * Null until initSDK runs; payByStandAlone checks for that, while setUserId calls it without a
     * check and so relies on initSDK having run first.
     */
    private StandAlonePayApi standAlonePayApi;

    public PayApi(AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    public void initSDK(Activity activity) {
        // Each initSDK call replaces the previous standalone instance and registers a fresh
        // listener.
        standAlonePayApi = StandAlonePayApi.Factory.create(activity.getApplication(),aggregateAPI);
        standAlonePayApi.init(activity, new StandAlonePayApi.Listener() {
            @Override
            public void onPayResult(String result) {
                if (DEBUG) {
                    Log.d(TAG, "onPayResult result: " + result);
                }
                // Asynchronous standalone results are pushed to the game by message name,
                // separately from any IUnityCallBack passed to pay.
                aggregateAPI.sendMessage("ReceiveStandAlonePayCallBack_CB", result);
            }
        });
    }

    public void setUserId(String userId) {
        standAlonePayApi.setUserId(userId);
    }

    public void pay(String content, final IUnityCallBack callBack) {
        try {
            if (DEBUG) {
                Log.d(TAG, "pay content: " + content);
            }
            // Malformed content throws JSONException, which is caught below and reported through
            // sendError; the callback is not invoked in that case.
            final JSONObject jsonContent = new JSONObject(content);
            String payType = jsonContent.optString("payType");
            if (DEBUG) {
                Log.d(TAG, "pay payType: " + payType);
            }
            // Exact, case-sensitive match; any other value, including a missing payType (optString
            // gives ""), goes through the charge query.
            if ("google.standalone".equals(payType)) {
                payByStandAlone(jsonContent, callBack);
                return;
            }
            // The same parsed object feeds the charge query, which reads only prodId and prodName,
            // and then doPay, which reads the remaining fields.
            getPayTypesWithCallBack(jsonContent, new SDKCallBack.Base1() {
                @Override
                public void callback(int code, String msg) {
                    if (DEBUG) {
                        Log.d(TAG, "====> code= " + code + "  msg= " + msg);
                    }
                    if (code == 0) {
                        try {
                            JSONObject jsonMsg = new JSONObject(msg);
                            // A code 0 reply whose msg lacks a "result" object throws here and is
                            // reported to the callback as an error that includes the raw msg.
                            JSONObject jsonResult = jsonMsg.getJSONObject("result");
                            doPay(jsonContent, jsonResult, callBack);

                        } catch (JSONException e) {
                            if (callBack != null) {
                                callBack.onError(msg + " error: " + e.toString());
                            }
                        }

                    } else {
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "pay err: ", e);
            if (aggregateAPI != null) {
                aggregateAPI.sendError("Pay Function Error  msg  -> " + content + "<- error: " + e.toString(), e);
            }
        }

    }

    private void payByStandAlone(JSONObject jsonContent, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "payByStandAlone pay: " + jsonContent.toString());
        }
        // standAlonePayApi stays null until initSDK has run, so a standalone payment before that
        // fails immediately.
        if (standAlonePayApi == null) {
            if (DEBUG) {
                Log.d(TAG, "payByStandAlone not init. ");
            }
            callBack.onError("Pay not init.");
            return;
        }

        // Only prodId, prodName, prodCount and orderId are copied; any missing field becomes an
        // empty string.
        StandAlonePayApi.PayRequest payRequest = new StandAlonePayApi.PayRequest();
        payRequest.prodId = jsonContent.optString("prodId");
        payRequest.prodName = jsonContent.optString("prodName");
        payRequest.prodCount = jsonContent.optString("prodCount");
        payRequest.orderId = jsonContent.optString("orderId");
        standAlonePayApi.pay(payRequest, new StandAlonePayApi.PayCallback() {
            @Override
            public void callback(int code, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "支付结果 StandAlone code = " + code + " \n msg = " + msg);
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * Unlike the pay path, a malformed request is reported only through sendError and the callback
     * is never called; on success the charge message is passed through unparsed.
     */
    public void getPayTypes(String content, final IUnityCallBack callBack) {
        try {
            JSONObject json = new JSONObject(content);
            getPayTypesWithCallBack(json, new SDKCallBack.Base1() {
                @Override
                public void callback(int code, final String msg) {
                    if (code == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(msg);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            if (aggregateAPI != null) {
                aggregateAPI.sendError("GetPayTypes Function Error  msg  -> " + content + "<- error: " + e.toString(), e);
            }
        }
    }

    /**
     * Shared by pay and getPayTypes; only prodId and prodName are sent, so the query describes the
     * product, not the quantity or order.
     */
    private void getPayTypesWithCallBack(JSONObject jsonObject, SDKCallBack.Base1 baseCallback) {
        PayEventData.PayReq payReqData = new PayEventData.PayReq();
        payReqData.prodId = jsonObject.optString("prodId");
        payReqData.prodName = jsonObject.optString("prodName");
        SDKAPI.getIns().charge(payReqData, baseCallback);

    }

    final private void doPay(JSONObject jsonContent, JSONObject chargeMsg, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "doPay jsonContent: " + jsonContent.toString() + ", chargeMsg: " + chargeMsg.toString());
        }
        // Expects chargeMsg shaped like {"store_payment": [{"paytype": ...}, ...]}; a missing or
        // empty array ends in onError.
        JSONArray typeArray = chargeMsg.optJSONArray("store_payment");
        if (typeArray != null && typeArray.length() > 0) {
            String payType = jsonContent.optString("payType");

            JSONObject targetJSON = null;
            // The first match wins; with entries whose paytype is A, B and A and a requested type
            // of A, the first A entry is used.
            for (int i = 0; i < typeArray.length(); i++) {
                JSONObject payTypeJSON = typeArray.optJSONObject(i);
                if (payTypeJSON.optString("paytype").equals(payType)) {
                    targetJSON = payTypeJSON;
                    break;
                }
            }
            if (targetJSON == null) {
                if (callBack != null) {
                    callBack.onError("can not find payType!");
                }
                return;
            } else {
                // The matched entry is turned back into JSON text so that Util.fromJson can map it
                // onto PayType.
                PayType targetType = Util.fromJson(targetJSON.toString(), PayType.class);
                PayEventData.PayData payData = new PayEventData.PayData();
                PayEventData.PayReq payReqData = new PayEventData.PayReq();
                payReqData.prodId = jsonContent.optString("prodId");
                payReqData.prodName = jsonContent.optString("prodName");
                payReqData.prodCount = jsonContent.optString("prodCount");
                // The caller's orderId travels in the appInfo field of the pay request.
                payReqData.appInfo = jsonContent.optString("orderId");
                payData.payReq = payReqData;
                // gameId is set after payReq is attached to payData, but both refer to the same
                // object, so payData still carries the fixed "-1".
                payReqData.gameId = "-1";
                SDKAPI.getIns().payNew(payData, targetType, new SDKCallBack.Pay() {
                    @Override
                    public void callback(int returnCode, String msg) {
                        if (DEBUG) {
                            Log.d(TAG, "支付结果 code = " + returnCode + " \n msg = " + msg);
                        }
                        if (returnCode == 0) {
                            if (callBack != null) {
                                callBack.onSuccess(msg);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(msg);
                            }
                        }
                    }
                });
            }


        } else if (callBack != null) {
            callBack.onError("typeArray != null || typeArray.length() == 0");
        }
    }

}
