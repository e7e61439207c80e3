package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.PayType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry points for the game.
 */
public class SDKAPI {

    /**
     * The extension SDK a thirdExtend command goes to when it names none ("sdkName").
     */
    private static final String DEFAULT_EXTEND_SDK = "hwGooglePlay";

    private static SDKAPI sIns;

    /**
     * Created lazily; getIns is synchronized so only one instance is made.
     */
    public static synchronized SDKAPI getIns() {
        if (sIns == null) {
            sIns = new SDKAPI();
        }
        return sIns;
    }

    private SDKAPI() {
    }

    public void init(Activity act, int appId, String clientId, String server) {
        SDKWrapper.getInstance().init(act, appId, clientId, server);
    }

    public void onApplicationCreate(Application app) {
        // Creates the third SDKs if onAttachBaseContext has not, and each registers itself in its
        // registries here.
        ThirdSDKManager.getIns().onApplicationCreate(app);
    }

    /**
     * The game draws no SDK login screens and reads the login through LightModeHelper.
     */
    public void lightModeEnable() {
        SDKWrapper.getInstance().setLightMode(true);
    }

    public void onAttachBaseContext(Context base, Application app) {
        // Meant for the Application's attachBaseContext; it sets the context the SDK class list is
        // read with.
        ThirdSDKManager.getIns().onAttachBaseContext(base, app);
    }

    public void onConfigurationChanged(Configuration configuration) {
        ThirdSDKManager.getIns().onConfigurationChanged(configuration);
    }

    /**
     * The third SDKs met the game activity in init; a later activity becomes the SDK's current
     * one.
     */
    public void onActivityCreate(Activity activity) {
        // Only the current activity changes; the third SDKs are not told of this activity.
        SDKWrapper.getInstance().setCurAct(activity);
    }

    /**
     * No SDK of this build follows start, restart, stop, back or new intents (SDKLife has resume,
     * pause and results only), so these only keep the current activity or do nothing.
     */
    public void onActivityStart(Activity activity) {
        SDKWrapper.getInstance().setCurAct(activity);
    }

    public void onActivityRestart(Activity activity) {
        SDKWrapper.getInstance().setCurAct(activity);
    }

    public void onActivityResume(Activity activity) {
        // The current activity is set before the SDKs resume, which they do in registration order.
        SDKWrapper.getInstance().setCurAct(activity);
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        // Pause leaves the current activity as it is.
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onPause(activity);
        }
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
        // Only pay SDKs hear of this; the current activity is not cleared.
        ThirdSDKManager.getIns().onActivityDestroy(activity);
    }

    public void onBackPressed(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One result object goes to every lifecycle SDK in turn, so each must check requestCode
        // itself.
        GameEventData.ActivityResult result = new GameEventData.ActivityResult();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onActivityResult(result);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void requestBindVerifyCode(String phone, String areaCode, SDKCallBack<JSONObject> callback) {
        // The bind code is sent with an area code; the login code below is sent with an empty one.
        LoginManager.getInstance().requestVerifyCode(phone, areaCode, "bind", callback);
    }

    public void bindByVerifyCode(String phone, String verifyCode, SDKCallBack.Login callback) {
        LoginManager.getInstance().bindByVerifyCode(phone, verifyCode, callback);
    }

    public void requestLoginVerifyCode(String phone, SDKCallBack<JSONObject> callback) {
        LoginManager.getInstance().requestVerifyCode(phone, "", "login", callback);
    }

    public void loginByToken(String token, SDKCallBack.Login callback) {
        LoginManager.getInstance().loginByToken(token, callback);
    }

    public void loginByType(String type, SDKCallBack.Login callback) {
        LoginManager.getInstance().loginByType(type, callback);
    }

    public void loginByVerifyCode(String phone, String verifyCode, SDKCallBack.Login callback) {
        LoginManager.getInstance().loginByVerifyCode(phone, verifyCode, callback);
    }

    public void loginByPwd(String account, String pwd, SDKCallBack.Login callback) {
        LoginManager.getInstance().loginByPwd(account, pwd, callback);
    }

    public void loginBySnsInfo(SnsInfo info, SDKCallBack.Login callback) {
        LoginManager.getInstance().loginBySns(info, callback);
    }

    /**
     * The login SDK of the type signs in and its account comes back as SnsInfo (no login).
     */
    public void getSnsInfo(String type, SDKCallBack<SnsInfo> callback) {
        // The hook is set before the login SDK starts, so its answer finds the hook. A second call
        // before the first answer replaces the first hook, and the first callback never hears.
        SDKCallBacks.getIns().setSnsCallbackHook(callback);
        LoginManager.getInstance().getSnsInfo(type);
    }

    public void checkUserIsBindMobile(String phone, SDKCallBack<JSONObject> callback) {
        LoginManager.getInstance().checkPhone(phone, callback);
    }

    public void bindBySnsId(SnsInfo info, String uid, SDKCallBack.Base1 callback) {
        LoginManager.getInstance().bindSns(info, uid, callback);
    }

    /**
     * The callback gets the server's reply, whose result.exist says whether a game account goes
     * with the SNS account.
     */
    public void checkSnsInfo(SnsInfo info, SDKCallBack.Base1 callback) {
        LoginManager.getInstance().checkSns(info, callback);
    }

    public void updateServer(String url) {
        SDKWrapper.getInstance().updateServer(url);
    }

    /**
     * Hands the command (JSON, e.g. {"action":"ACTION_GET_SKU_DETAILS_LIST"}) to the extension
     * SDK it names in "sdkName", by default the Google Play one.
     */
    public void thirdExtend(String json, SDKCallBack.Extend callback) {
        String name;
        try {
            // A missing sdkName falls back to the Google Play SDK; an empty sdkName does not, and
            // finds no SDK.
            name = new JSONObject(json).optString("sdkName", DEFAULT_EXTEND_SDK);
        } catch (JSONException e) {
            // Code 1 with a message, for bad JSON here and for an unknown SDK below; no SDK is
            // called then.
            callback.callback(1, "not JSON: " + json);
            return;
        }
        SDKExtend sdk = ExtendSDKs.get().getSDK(name);
        if (sdk == null) {
            callback.callback(1, "no extension SDK " + name);
            return;
        }
        LoginEventData.Login data = new LoginEventData.Login();
        data.context = SDKWrapper.getInstance().getContext();
        // The whole JSON goes on, sdkName included.
        data.thirdExtendInfo = json;
        data.extend = callback;
        sdk.command(data);
    }

    /**
     * Tells the SDKs the game exits (with the game's content), then lets the game go on with its
     * own exit (code 0).
     */
    public void exit(String content, SDKCallBack.Exit callback) {
        LoginEventData.Login data = new LoginEventData.Login();
        data.context = SDKWrapper.getInstance().getContext();
        data.thirdExtendInfo = content;
        // SDKs are told in DestroySDKs order, each on this thread, before the game's callback
        // runs.
        for (SDKDestroy sdk : DestroySDKs.get().getSDKs()) {
            sdk.exit(data);
        }
        // The answer is 0 whatever the SDKs did.
        callback.callback(0);
    }

    /**
     * Forgets the login; restartApp starts the game activity anew.
     */
    public void logout(boolean restartApp) {
        // The login is cleared before any restart is posted, and also when there is no activity to
        // restart.
        SDKWrapper.getInstance().clearLoginInfo();
        LightModeHelper.getInstance().clearLoginData();
        final Activity act = SDKWrapper.getInstance().getAct();
        if (restartApp && act != null) {
            // recreate must run on the UI thread, while logout may be called from another thread.
            act.runOnUiThread(act::recreate);
        }
    }

    public void charge(PayEventData.PayReq req, SDKCallBack.Base1 callback) {
        PayManager.getIns().charge(req, callback);
    }

    public void payNew(PayEventData.PayData data, PayType type, SDKCallBack.Pay callback) {
        PayManager.getIns().payNew(data, type, callback);
    }
}
