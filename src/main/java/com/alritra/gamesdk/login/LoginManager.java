package com.alritra.gamesdk.login;

import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The login flows. A login ends in one answer to its callback (and to the waiting login
 * listeners): code 0 with the server's login reply {"result":{"userId":N,"authInfo":"...",
 * "isCreate":0|1,...}}, or a failure code (the server's, when it refused) with
 * {"msg":"...","code":N}.
 */
public class LoginManager {

    /**
     * The login type the game asks for a guest login; the configured guest SDK serves it.
     */
    private static final String GUEST_TYPE = "tyGuest";
    /**
     * Keys in LoginEventData.Login.extras: the login type asked, and the mark of an SNS sign-in.
     */
    private static final String KEY_TYPE = "sdk_login_type";
    /**
     * Only the key's presence counts; loginByToken and loginFailed test it with containsKey.
     */
    private static final String KEY_SNS = "sdk_sns_sign_in";
    /**
     * Failure after a network error that was already shown to the player (as HWGuestSDK).
     */
    private static final int NET_ERROR = 6;

    private static LoginManager sIns;

    public static synchronized LoginManager getInstance() {
        if (sIns == null) {
            sIns = new LoginManager();
        }
        return sIns;
    }

    private LoginManager() {
    }

    public void init() {
        LoginNetMsgCenter.getInstance().refreshApi();
        // Must run before a guest login, because signIn reads thirdLogin from this config.
        SDKWrapper.getInstance().setLoginConfig(getLocalConfig());
    }

    public LoginConfig getLocalConfig() {
        LoginConfig config = new LoginConfig();
        config.thirdLogin = SDKWrapper.getInstance().getForceLoginSDKName();
        return config;
    }

    /**
     * Login through the login SDK of the type: "tyGuest" goes to the configured guest SDK, any
     * other type to the SDK registered under that name.
     */
    public void loginByType(String type, SDKCallBack.Login callback) {
        signIn(newLogin(type, callback));
    }

    /**
     * The login SDK of the type signs in, and its account goes to the SNS hook (see
     * SDKCallBacks) instead of logging in.
     */
    public void getSnsInfo(String type) {
        LoginEventData.Login data = newLogin(type, null);
        data.extras.put(KEY_SNS, "1");
        signIn(data);
    }

    private void signIn(LoginEventData.Login data) {
        String type = data.extras.get(KEY_TYPE);
        // "tyGuest" is a login type, not an SDK name; any other type is used as the SDK name as it
        // stands.
        data.sdkName = GUEST_TYPE.equals(type) ? SDKWrapper.getInstance().getLoginConfig().thirdLogin : type;
        SDKLogin sdk = LoginSDKs.get().getSDK(data.sdkName);
        if (sdk == null) {
            // Goes through loginFailed, so an SNS sign-in reports this to the SNS hook rather than
            // to a login callback.
            loginFailed(-1, "no login SDK for type " + type, data);
            return;
        }
        sdk.login(data);
    }

    public void loginByToken(String token, SDKCallBack.Login callback) {
        LoginEventData.Login data = newLogin("token", callback);
        loginByToken(data.context, token, data);
    }

    /**
     * Logs in with a token the server issued (a login SDK's sign-in or an earlier login's auth
     * code). For an SNS sign-in the token instead proves the account handed to the SNS hook; the
     * guest SDK is the only SDK that signs in here, so the account is the device's guest id.
     */
    public void loginByToken(Context context, String token, LoginEventData.Login data) {
        // An SNS sign-in never logs in. The hook is taken, so it answers once; with no hook set,
        // the token is dropped and nobody hears back.
        if (data.extras.containsKey(KEY_SNS)) {
            SDKCallBack<SnsInfo> hook = SDKCallBacks.getIns().takeSnsCallbackHook();
            if (hook != null) {
                SnsInfo info = new SnsInfo();
                info.type = data.extras.get(KEY_TYPE);
                info.snsId = LocalDataManager.getIns().getLocalGuest();
                info.token = token;
                // Success carries an empty message.
                hook.call(0, info, "");
            }
            return;
        }
        login(LoginNetMsgCenter.getInstance().loginByToken(token), data);
    }

    public void loginByPwd(String account, String pwd, SDKCallBack.Login callback) {
        // The type put in extras ("pwd", "phone" or the SNS type) is what
        // LightModeHelper.saveLogin records for the login.
        login(LoginNetMsgCenter.getInstance().loginByPwd(account, pwd), newLogin("pwd", callback));
    }

    public void loginByVerifyCode(String phone, String verifyCode, SDKCallBack.Login callback) {
        login(LoginNetMsgCenter.getInstance().loginByVerifyCode(phone, verifyCode), newLogin("phone", callback));
    }

    /**
     * Binds the phone to the logged-in account and logs that account in again.
     */
    public void bindByVerifyCode(String phone, String verifyCode, SDKCallBack.Login callback) {
        // A bind reply is parsed as a login, so it ends like any login with type "phone".
        login(LoginNetMsgCenter.getInstance().bindPhone(phone, verifyCode), newLogin("phone", callback));
    }

    public void loginBySns(SnsInfo info, SDKCallBack.Login callback) {
        login(LoginNetMsgCenter.getInstance().loginBySns(info), newLogin(info.type, callback));
    }

    /**
     * type "login" or "bind"; the callback gets the server's reply.
     */
    public void requestVerifyCode(String phone, String areaCode, String type, SDKCallBack<JSONObject> callback) {
        request(LoginNetMsgCenter.getInstance().requestVerifyCode(phone, areaCode, type), callback);
    }

    public void checkPhone(String phone, SDKCallBack<JSONObject> callback) {
        request(LoginNetMsgCenter.getInstance().checkPhone(phone), callback);
    }

    public void bindSns(SnsInfo info, String uid, SDKCallBack.Base1 callback) {
        // base1 turns the reply into text: the whole reply on success, only the server's info on
        // failure.
        request(LoginNetMsgCenter.getInstance().bindSns(info, uid), base1(callback));
    }

    public void checkSns(SnsInfo info, SDKCallBack.Base1 callback) {
        request(LoginNetMsgCenter.getInstance().checkSns(info), base1(callback));
    }

    /**
     * Ends a login as failed; msg null means a network error the player was already shown.
     */
    public void loginFailed(int code, String msg, LoginEventData.Login data) {
        // An exception without a message also arrives here as null and reads "network error".
        String text = msg != null ? msg : "network error";
        // SNS failures go only to the hook; neither the login callback nor the login listeners
        // hear of them.
        if (data.extras.containsKey(KEY_SNS)) {
            SDKCallBack<SnsInfo> hook = SDKCallBacks.getIns().takeSnsCallbackHook();
            if (hook != null) {
                hook.call(code, null, text);
            }
            return;
        }
        // LinkedHashMap keeps "msg" before "code" in the text, e.g. {"msg":"network
        // error","code":6}.
        LinkedHashMap<String, Object> failure = new LinkedHashMap<>();
        failure.put("msg", text);
        failure.put("code", code);
        answer(code, new JSONObject(failure).toString(), data);
    }

    private LoginEventData.Login newLogin(String type, SDKCallBack.Login callback) {
        LoginEventData.Login data = new LoginEventData.Login();
        data.context = SDKWrapper.getInstance().getContext();
        data.login = callback;
        data.extras = new HashMap<>();
        data.extras.put(KEY_TYPE, type);
        return data;
    }

    private void login(Observable<JSONObject> request, final LoginEventData.Login data) {
        request.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A shown network error fails with NET_ERROR (6) and no message; anything else
                // fails with -1 and the exception's message.
                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                    loginFailed(NET_ERROR, null, data);
                } else {
                    loginFailed(-1, e.getMessage(), data);
                }
            }

            @Override
            public void onNext(JSONObject jo) {
                LoginResult result = new LoginResult().parse(jo);
                if (result.getCode() != 0) {
                    // The server's own failure code goes through unchanged, with its info as the
                    // message.
                    loginFailed(result.getCode(), result.getInfo(), data);
                    return;
                }
                // Stored before the answer, so code run from the callbacks comes after the login
                // is saved.
                SDKWrapper.getInstance().saveLoginInfo(result);
                LightModeHelper.getInstance().saveLogin(jo.toString(), data.extras.get(KEY_TYPE));
                answer(0, jo.toString(), data);
            }
        });
    }

    private void answer(int code, String msg, LoginEventData.Login data) {
        if (data.login != null) {
            data.login.callback(code, msg);
        }
        // Listeners are told even when data.login is null, and they also get the callback that was
        // already answered.
        SDKCallBacks.getIns().notifyLogin(code, msg, data.login);
    }

    /**
     * The callback gets code 0 and the reply, or a failure with the reply (empty after a network
     * error) and its message.
     */
    private void request(Observable<JSONObject> request, final SDKCallBack<JSONObject> callback) {
        request.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The return value is ignored; the callback gets -1 whether or not the error was
                // shown.
                SDKWrapper.getInstance().handledNetworkError(e);
                // An empty object rather than null, so the callbacks can read the reply without a
                // null check.
                callback.call(-1, new JSONObject(), e.getMessage());
            }

            @Override
            public void onNext(JSONObject jo) {
                ApiResult result = new ApiResult().parse(jo);
                // Any nonzero server code becomes -1; the whole reply still goes along for its
                // details.
                callback.call(result.getCode() == 0 ? 0 : -1, jo, result.getInfo());
            }
        });
    }

    private SDKCallBack<JSONObject> base1(final SDKCallBack.Base1 callback) {
        return new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject reply, String msg) {
                // The reply is never null here, because request always passes an object.
                callback.callback(code, code == 0 ? reply.toString() : msg);
            }
        };
    }
}
