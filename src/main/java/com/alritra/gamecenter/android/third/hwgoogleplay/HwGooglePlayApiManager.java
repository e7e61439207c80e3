/*
 * Builds the two payment requests sent to the game server for Google Play billing: notifyServer
 * reports an order, and getGoogleBillings fetches the server's billing list. Both are lazy RxJava
 * 1 observables. Once subscribed, each blocks an I/O thread on ApiHelper.get and delivers the
 * result on the Android main thread. Host, app id, game id, client id and, for orders, auth code
 * and charge type come from private getters. Each getter checks HKProxySDKManager.isProxyMode on
 * every call and picks either the proxy values or the SDKWrapper values. The class keeps no state.
 */
package com.alritra.gamecenter.android.third.hwgoogleplay;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.api.HKProxySDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HwGooglePlayApiManager {

    /**
     * The context is ignored, so any instance behaves the same as any other.
     */
    public HwGooglePlayApiManager(Context context) {
    }

    /**
     * Emits the server's JSON reply to an order report. Entries from infos are written first, so
     * an entry that shares a name with one of the fixed keys below is overwritten by the fixed
     * value. A null infos map sends only the fixed keys.
     */
    public Observable<JSONObject> notifyServer(final PayEventData.PayData data, final HashMap<String, String> infos) {
        Observable<JSONObject> observable = Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    String url = "";

                    // Proxy mode posts to a callback path on the proxy host; otherwise the order
                    // path on the SDKWrapper server is used.
                    if(!HKProxySDKManager.ins().isProxyMode()){
                        url = getUseHost() + "open/v4/pay/order";
                    }else {
                        url = getUseHost() + "open/ve/pay/googleiab/v4/callback";
                    }

                    Bundle bundle = new Bundle();
                    if (infos != null) {
                        Set<Map.Entry<String, String>> entrySet = infos.entrySet();
                        for (Map.Entry<String, String> entry : entrySet) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }
                    bundle.putString("tyGameName", SDKWrapper.getInstance().getGameName());
                    bundle.putString("clientId", getUseClientId());
                    bundle.putString("tySubGameName", SDKWrapper.getInstance().getSubGameName());
                    bundle.putString("tyChannelName",SDKWrapper.getInstance().getChannelName());
                    bundle.putString("tyVersionName", SDKWrapper.getInstance().getVersionName());
                    bundle.putString("packageName", SDKWrapper.getInstance().getPackageName());
                    bundle.putString("appId", getUseAppId());
                    bundle.putString("cloudId", SDKWrapper.getInstance().getCloudId());
                    bundle.putString("gameId", getUseGameId());
                    bundle.putString("chargeType",getChargeType());
                    bundle.putString("authorCode",getAuthCode());

                    SDKLog.i("====order:====");
                    // Blocks this I/O thread until the first response arrives; 3 fills the
                    // argument slot that getGoogleBillings fills from its retryTimes.
                    JSONObject object = ApiHelper.getInstance().get(url, bundle, true, 3).toBlocking().first();
                    subscriber.onNext(object);
                } catch (Exception e) {
                    // Any failure, including an exception from the blocking get, reaches the
                    // subscriber through onError on the main thread.
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Emits the server's billing JSON as a string, and retryTimes goes straight to ApiHelper.get.
     * Unlike notifyServer, the path does not change with proxy mode; only the host and ids do. The
     * request also carries the build number from the alritra_build_number string resource, plus
     * the fixed values action=verify and isNew=1.
     */
    public Observable<String> getGoogleBillings(final int retryTimes) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                //用于获取还没有支付成功的订单
                String url = getUseHost() + "open/v4/pay/querygoogleBillings";
                Bundle bundle = new Bundle();
                bundle.putString("appId", getUseAppId());
                bundle.putString("clientId", getUseClientId());
                bundle.putString("gameId", getUseGameId());
                bundle.putString("packageName", SDKWrapper.getInstance().getPackageName());
                bundle.putString("cloudId", SDKWrapper.getInstance().getCloudId());
                bundle.putString("buildNumber", ResourceUtil.getString(SDKWrapper.getInstance().getContext(), "alritra_build_number"));
                bundle.putString("tyGameName", SDKWrapper.getInstance().getGameName());
                bundle.putString("tySubGameName", SDKWrapper.getInstance().getSubGameName());
                bundle.putString("tyChannelName",SDKWrapper.getInstance().getChannelName());
                bundle.putString("tyVersionName", SDKWrapper.getInstance().getVersionName());
                bundle.putString("action", "verify");
                bundle.putString("isNew", "1");
                try {
                    // toString flattens the JSONObject, so subscribers receive plain text rather
                    // than the object.
                    JSONObject billings = ApiHelper.getInstance().get(url, bundle, true, retryTimes).toBlocking().first();
                    subscriber.onNext(billings.toString());
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    /**
     * Proxy mode yields google.global.app and any other mode yields googleiab.v3. These are the
     * two charge types HwGooglePlaySDK registers itself under, so both routes reach the same pay
     * handler.
     */
    private String getChargeType(){
        String chargeType = "";
        if(HKProxySDKManager.ins().isProxyMode()){
            chargeType = "google.global.app";
        }else {
            chargeType = "googleiab.v3";
        }
        return chargeType;
    }
    /**
     * The URLs above append a path with no leading slash to this value, so a host that produces
     * working URLs ends with a slash.
     */
    private String getUseHost() {
        String useHost = "";
        if (HKProxySDKManager.ins().isProxyMode()) {
            useHost = HKProxySDKManager.ins().getProxyServerHost();
        } else {
            useHost = SDKWrapper.getInstance().getServer();
        }
        return useHost;
    }

    /**
     * Like the other getters below, this re-reads the proxy flag on every call instead of caching
     * it.
     */
    private String getUseAppId() {
        String appId = "";
        if (HKProxySDKManager.ins().isProxyMode()) {
            appId = HKProxySDKManager.ins().getAppId();
        } else {
            appId = SDKWrapper.getInstance().getAppId();
        }
        return appId;
    }

    private String getUseGameId() {
        String gameId = "";
        if (HKProxySDKManager.ins().isProxyMode()) {
            gameId = HKProxySDKManager.ins().getGameId();
        } else {
            gameId = SDKWrapper.getInstance().getGameId();
        }
        return gameId;
    }

    private String getUseClientId() {
        String clientId = "";
        if (HKProxySDKManager.ins().isProxyMode()) {
            clientId = HKProxySDKManager.ins().getClientId();
        } else {
            clientId = SDKWrapper.getInstance().getClientId();
        }
        return clientId;
    }

    /**
     * Only notifyServer sends this value, under the key authorCode.
     */
    private String getAuthCode() {
        String authCode = "";
        if (HKProxySDKManager.ins().isProxyMode()) {
            authCode = HKProxySDKManager.ins().getAuthCode();
        } else {
            authCode = SDKWrapper.getInstance().getAuthCode();
        }
        return authCode;
    }
}
