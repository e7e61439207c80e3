package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.login.model.SnsInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

/**
 * The login requests to the SDK server; each reply is {"result":{"code":0,...}}.
 */
public class LoginNetMsgCenter {

    private static LoginNetMsgCenter sIns;

    /**
     * Paths are appended with no separator, so this is expected to end with "/" before, say,
     * "open/v4/login/token".
     */
    private String mHost;

    public static synchronized LoginNetMsgCenter getInstance() {
        if (sIns == null) {
            sIns = new LoginNetMsgCenter();
        }
        return sIns;
    }

    private LoginNetMsgCenter() {
    }

    /**
     * Takes the SDK server again (after it changed).
     */
    public void refreshApi() {
        // LoginManager.init calls this, and get() also calls it while no host is set. After a
        // server change, only a call here picks up the new one.
        mHost = SDKWrapper.getInstance().getServer();
    }

    /**
     * Signs the device's guest in; the reply carries a login token (result.token). isCreateUser
     * "1" asks the server not to create a missing guest account (it answers code 2).
     */
    public Observable<JSONObject> loginHwGuest(Context context, String guest, String isCreateUser, String uuid, String mac, HashMap<String, String> extras) {
        Bundle bundle = new Bundle();
        // Extras go in first, so the named parameters below replace any extra with the same key.
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putString("guest", guest);
        bundle.putString("isCreateUser", isCreateUser);
        bundle.putString("uuid", uuid);
        bundle.putString("mac", mac);
        return get("open/v4/login/guest", bundle);
    }

    public Observable<JSONObject> loginByToken(String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return get("open/v4/login/token", bundle);
    }

    public Observable<JSONObject> loginByPwd(String account, String pwd) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("pwd", pwd);
        return get("open/v4/login/pwd", bundle);
    }

    /**
     * Has the server send a verify code to the phone; type "login" or "bind".
     */
    public Observable<JSONObject> requestVerifyCode(String phone, String areaCode, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("areaCode", areaCode);
        bundle.putString("type", type);
        return get("open/v4/login/verifycode", bundle);
    }

    public Observable<JSONObject> loginByVerifyCode(String phone, String verifyCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("verifyCode", verifyCode);
        return get("open/v4/login/phone", bundle);
    }

    /**
     * Binds the phone to the logged-in account; the reply is a login of that account.
     */
    public Observable<JSONObject> bindPhone(String phone, String verifyCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("verifyCode", verifyCode);
        // Sends the auth code SDKWrapper holds, so a bind only makes sense after a login.
        bundle.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
        return get("open/v4/bind/phone", bundle);
    }

    /**
     * Whether an account has this phone: result.exist "1" or "0".
     */
    public Observable<JSONObject> checkPhone(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        return get("open/v4/user/checkphone", bundle);
    }

    public Observable<JSONObject> loginBySns(SnsInfo info) {
        return get("open/v4/login/sns", snsBundle(info));
    }

    /**
     * Binds the SNS account to the game account uid, which must be the logged-in one.
     */
    public Observable<JSONObject> bindSns(SnsInfo info, String uid) {
        Bundle bundle = snsBundle(info);
        bundle.putString("userId", uid);
        // As in bindPhone, it needs the auth code of a login already made; uid must be that
        // login's account.
        bundle.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
        return get("open/v4/bind/sns", bundle);
    }

    /**
     * Whether a game account goes with the SNS account: result.exist "1" or "0".
     */
    public Observable<JSONObject> checkSns(SnsInfo info) {
        return get("open/v4/user/checksns", snsBundle(info));
    }

    private Bundle snsBundle(SnsInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("type", info.type);
        bundle.putString("snsId", info.snsId);
        bundle.putString("token", info.token);
        return bundle;
    }

    private Observable<JSONObject> get(String path, Bundle bundle) {
        // Takes the server lazily when nothing has set it yet; once set, it stays until refreshApi
        // runs again.
        if (mHost == null) {
            refreshApi();
        }
        return ApiHelper.getInstance().get(mHost + path, bundle);
    }
}
