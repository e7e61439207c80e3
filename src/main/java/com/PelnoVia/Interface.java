/*
 * Connects Cocos JavaScript game code to a native aggregate SDK held in one shared AggregateAPI
 * instance. Android Application and Activity lifecycle events are forwarded to that instance
 * unchanged. Most game-facing static methods take a JSON-like data string plus a callbackId and
 * hand the SDK an IUnityCallBack adapter. The adapter turns the SDK's later onSuccess or onError
 * into a JavaScript call on window.JsbNativeCall, run on the Cocos game thread and keyed by that
 * callbackId. Some overloads accept a native IUnityCallBack instead, and a few methods return
 * their result synchronously.
 */
package com.PelnoVia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.PelnoVia.tool.ActResultRequest;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.raldarel.aggregate.api.AggregateAPI;

import org.json.JSONObject;

/**
 * Only static members are declared, so callers use the class directly and every call reaches the
 * same SDK instance.
 */
public class Interface {
    private static final String TAG = "Interface";

    /**
     * Created by the factory when the class is first initialized, so the first call into
     * Interface, usually a lifecycle hook, builds the SDK object. All later forwarding methods
     * share this instance and any state it holds.
     */
    private static AggregateAPI aggregateAPI = AggregateAPI.Factory.create();

    /**
     * Forwards Application.onCreate. The host Application must call this so the SDK sees the
     * process start.
     */
    public static void onApplicationCreate(Application application) {
        aggregateAPI.onApplicationCreate(application);
    }

    /**
     * Passes configuration changes such as locale or orientation through with the Application, so
     * the SDK can react without its own Application subclass.
     */
    public static void onConfigurationChanged(Application application, Configuration config) {
        aggregateAPI.onConfigurationChanged(application, config);
    }

    /**
     * Android runs attachBaseContext before onCreate, so a host that forwards both reaches the SDK
     * in that order.
     */
    public static void onApplicationAttachBaseContext(Application application, Context context) {
        aggregateAPI.onApplicationAttachBaseContext(application, context);
    }

    /**
     * Convenience for callers with no saved state. It delegates with a null Bundle, the same value
     * Android passes on a fresh, non-restored creation.
     */
    public static void onActivityCreate(Activity activity) {
        onActivityCreate(activity, null);
    }

    /**
     * Passes the saved-instance Bundle through untouched, so on recreation the SDK receives
     * whatever state the Activity was restored with.
     */
    public static void onActivityCreate(Activity activity, Bundle bundle) {
        aggregateAPI.onActivityCreate(activity, bundle);
    }

    public static void onActivityStart(Activity activity) {
        aggregateAPI.onActivityStart(activity);
    }

    public static void onActivityRestart(Activity activity) {
        aggregateAPI.onActivityRestart(activity);
    }

    public static void onActivityResume(Activity activity) {
        aggregateAPI.onActivityResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        aggregateAPI.onActivityPause(activity);
    }

    public static void onActivityStop(Activity activity) {
        aggregateAPI.onActivityStop(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        aggregateAPI.onActivityDestroy(activity);
    }

    /**
     * Forwards every activity result unfiltered. Callbacks registered with SetActivityCallBack
     * live in the same SDK instance, so results reach them only if the host Activity forwards
     * here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        aggregateAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
        aggregateAPI.onActivityNewIntent(activity, intent);
    }

    /**
     * The permission arrays are passed by reference exactly as Android delivered them.
     * permissions[i] pairs with grantResults[i].
     */
    public static void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        aggregateAPI.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // Escapes a value so it can be embedded in a single-quoted JS string literal
    private static String escapeJsString(String value) {
        // A null value stays null. String.format then renders it as the text null inside the
        // quotes, so JavaScript receives the string 'null' rather than a null value.
        if (value == null) return null;
        // Backslashes must be doubled first. Otherwise the backslashes added for quotes and
        // newlines would be doubled again. Example: a'b becomes a\'b. With the order reversed it
        // would become a\\'b, which closes the JavaScript string early.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Delivers a success result to the JavaScript request identified by callbackId. The first log
     * line runs at once on whatever thread the SDK used for its callback, and it includes the raw
     * params text.
     */
    public static void ccSuccessCall(String callbackId, String params) {
        Log.d(TAG, "successCall: " + callbackId + " params: " + params);

        // JavaScript evaluation is posted to the Cocos game thread, so the engine is only touched
        // from its own thread whatever thread the SDK callback fired on. The call returns before
        // the script runs.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "successCall: log....");
                // Both arguments are escaped and then placed inside single quotes. Example:
                // callbackId 7 and params {"a":"it's"} yield
                // window.JsbNativeCall.callBackCallSuccess('7', '{"a":"it\'s"}').
                String evalString = String.format("window.JsbNativeCall.callBackCallSuccess('%s', '%s')", escapeJsString(callbackId), escapeJsString(params));
                Log.d(TAG, "successCall: evalString: " + evalString);
                CocosJavascriptJavaBridge.evalString(evalString);
            }
        });
    }

    /**
     * Mirror of ccSuccessCall for errors. It builds the same single-quoted, escaped call to
     * callBackCallFailure on the game thread, so the JavaScript side can reject the request with
     * the same id.
     */
    public static void ccFailureCall(String callbackId, String error) {
        Log.d(TAG, "failureCall: " + callbackId + " params: " + error);

        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                String evalString = String.format("window.JsbNativeCall.callBackCallFailure('%s', '%s')", escapeJsString(callbackId), escapeJsString(error));
                Log.d(TAG, "failureCall: evalString: " + evalString);
                CocosJavascriptJavaBridge.evalString(evalString);
            }
        });
    }

    /**
     * A fire-and-forget setter: the data string goes straight to the SDK and nothing is reported
     * back to JavaScript.
     */
    public static void SetSDKInfo(String data) {
        aggregateAPI.setSDKInfo(data);
    }

    public static void CopyToClipboard(String data) {
        aggregateAPI.copyToClipboard(data);
    }

    /**
     * This is the first instance of the request/response pattern repeated below. The final
     * callbackId is captured by an anonymous IUnityCallBack, onSuccess routes the SDK response to
     * ccSuccessCall, and onError routes it to ccFailureCall. If the SDK never invokes either
     * method, no JavaScript callback is made for that id.
     */
    public static void CopyFromClipboard(String data, final String callbackId) {
        aggregateAPI.copyFromClipboard(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Same callback routing as CopyFromClipboard. The identifier arrives as a response string even
     * though a separate Int variant exists below, so JavaScript parses it if needed.
     */
    public static void GetClientIdString(String data, final String callbackId) {
        aggregateAPI.getClientIdString(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The result still comes back as a String through the callback; only the SDK method differs
     * from GetClientIdString.
     */
    public static void GetClientIdInt(String data, final String callbackId) {
        aggregateAPI.getClientIdInt(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Tracking calls like this and GATrack below are one-way. The JSON payload goes to the SDK and
     * no callbackId is involved.
     */
    public static void GAProfileTrack(String data) {
        aggregateAPI.gaProfileTrack(data);
    }

    public static void SetUserId(String data) {
        aggregateAPI.setUserId(data);
    }

    public static void SetGameId(String data) {
        aggregateAPI.setGameId(data);
    }

    public static void GATrack(String data) {
        aggregateAPI.gaTrack(data);
    }

    /**
     * Phone-binding verification result or error is routed back by callbackId.
     * BindAndLoginWithPhone below is a separate request with its own id.
     */
    public static void GetPhoneBindVerify(String data, final String callbackId) {
        aggregateAPI.getPhoneBindVerify(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Reaches the same SDK loginByGuest as LoginByGuest further down, but passes an empty data
     * string instead of caller-supplied data.
     */
    public static void LoginAsGuest(final String callbackId) {
        aggregateAPI.loginByGuest("", new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The response is routed through the shared success and failure path, so escaping in
     * ccSuccessCall applies to any account data returned here.
     */
    public static void BindAndLoginWithPhone(String data, final String callbackId) {
        aggregateAPI.bindAndLoginWithPhone(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Requests a login verification step. The later LoginWithPhone call is a separate request with
     * its own callbackId.
     */
    public static void GetPhoneLoginVerify(String data, final String callbackId) {
        aggregateAPI.getPhoneLoginVerify(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    // 手机号码登录接口
    public static void LoginWithPhone(String data, final String callbackId) {
        aggregateAPI.loginWithPhone(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Password login uses the same callback adapter. Credentials travel inside data and are not
     * logged in this class, whereas ccSuccessCall does log the SDK's response text.
     */
    public static void LoginByPwd(String data, final String callbackId) {
        aggregateAPI.loginByPwd(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void CheckPhoneReg(String data, final String callbackId) {
        aggregateAPI.checkPhoneReg(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Account binding results return by callbackId like the login methods, so JavaScript can treat
     * bind and login responses uniformly.
     */
    public static void BindAccount(String data, final String callbackId) {
        aggregateAPI.bindAccount(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Social-network login and GetSnsInfo below share the callback shape and differ only in the
     * SDK method invoked.
     */
    public static void LoginBySns(String data, final String callbackId) {
        aggregateAPI.loginBySns(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void GetSnsInfo(String data, final String callbackId) {
        aggregateAPI.getSnsInfo(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The identity check result or error flows back asynchronously through the callbackId adapter.
     */
    public static void CheckIdentity(String data, final String callbackId) {
        aggregateAPI.checkIdentity(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * One-way update. GetServer below is the request form that reports back through a callbackId.
     */
    public static void UpdateServer(String data) {
        aggregateAPI.updateServer(data);
    }

    public static void GetServer(String data, final String callbackId) {
        aggregateAPI.getServer(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The survey methods that take a callbackId use the adapter. RefreshSurveyInfo, SurveyInit,
     * SurveyUserInfo and AgreePrivacy further down are one-way.
     */
    public static void Survey(String data, final String callbackId) {
        aggregateAPI.survey(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void SurveyUpdate(String data, final String callbackId) {
        aggregateAPI.surveyUpdate(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void EasySurvey(String data, final String callbackId) {
        aggregateAPI.easySurvey(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void GetSurveyInfo(String data, final String callbackId) {
        aggregateAPI.getSurveyInfo(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Fire-and-forget. Any refreshed survey data is not pushed to JavaScript from here.
     */
    public static void RefreshSurveyInfo(String data) {
        aggregateAPI.refreshSurveyInfo(data);

    }

    /**
     * Takes no arguments and forwards a bare init to the SDK's survey component.
     */
    public static void SurveyInit() {
        aggregateAPI.surveyInit();
    }

    /**
     * Forwards the privacy-consent payload as-is. No result comes back to JavaScript.
     */
    public static void AgreePrivacy(String data) {
        aggregateAPI.agreePrivacy(data);
    }

    public static void SurveyUserInfo(String data) {
        aggregateAPI.surveyUserInfo(data);
    }

    /**
     * Logout is one-way. No callbackId is accepted, so JavaScript gets no completion signal from
     * this method.
     */
    public static void LoginOut(String data) {
        aggregateAPI.loginOut(data);
    }

    /**
     * Exit is handled through the callback adapter, so JavaScript learns through success or
     * failure whether the SDK processed the exit request.
     */
    public static void ExitGame(String data, final String callbackId) {
        aggregateAPI.exitGame(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Pay methods are listed by the SDK and returned as the success response string.
     */
    public static void GetPayTypes(String data, final String callbackId) {
        aggregateAPI.getPayTypes(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The purchase outcome arrives later via onSuccess or onError. Data is forwarded unchanged, so
     * any order fields must already be in the JSON that JavaScript sends.
     */
    public static void Pay(String data, final String callbackId) {
        aggregateAPI.pay(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Token-based login follows the same asynchronous callback route as the other login methods.
     */
    public static void GetLoginByToken(String data, final String callbackId) {
        aggregateAPI.getLoginByToken(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Login type selection lives inside data; this method only forwards it and relays the result.
     */
    public static void LoginByType(String data, final String callbackId) {
        aggregateAPI.loginByType(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });

    }

    /**
     * Passes caller data to loginByGuest, unlike LoginAsGuest, which sends an empty string.
     */
    public static void LoginByGuest(String data, final String callbackId) {
        aggregateAPI.loginByGuest(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Cached login data and the last login type below are fetched asynchronously, even though they
     * are read-style calls.
     */
    public static void GetLoginData(String data, final String callbackId) {
        aggregateAPI.getLoginData(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void GetLoginLastType(String data, final String callbackId) {
        aggregateAPI.getLoginLastType(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Generic extension hook. Data is opaque here and the result returns by callbackId.
     */
    public static void thirdExtend(String data, final String callbackId) {
        aggregateAPI.thirdExtend(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Adds an event name that is passed to the SDK alongside data. Response routing is unchanged.
     */
    public static void ThirdExtendWithCallback(String data, String event, final String callbackId) {
        aggregateAPI.thirdExtendWithCallback(data, event, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Hands the SDK a registration string; no callback object is created in this class.
     */
    public static void UnityRegCallBack(String data) {
        aggregateAPI.unityRegCallBack(data);
    }

    /**
     * One-way generic request. The typed variants below return a value instead.
     */
    public static void UnityRequestFunction(String data) {
        aggregateAPI.unityRequestFunction(data);
    }

    /**
     * Synchronous counterpart: the SDK's answer is returned directly to the caller on the calling
     * thread. No callbackId or game-thread hop is involved.
     */
    public static int UnityRequestFunctionInt(String data) {
        return aggregateAPI.unityRequestFunctionInt(data);
    }

    /**
     * Returns the SDK's String result directly to the caller.
     */
    public static String UnityRequestFunctionString(String data) {
        return aggregateAPI.unityRequestFunctionString(data);
    }

    /**
     * Returns the SDK's boolean directly to the caller.
     */
    public static boolean UnityRequestFunctionBool(String data) {
        return aggregateAPI.unityRequestFunctionBool(data);
    }

    /**
     * Raw message string forwarded unchanged. The JSONObject overload below serializes into this
     * one.
     */
    public static void SendMessage(String data) {
        aggregateAPI.sendMessage(data);
    }

    /**
     * Separate SDK entry point from the two-argument SendMessage below, although both take an
     * event and a text payload.
     */
    public static void SendMessageWithEvent(String event, String message) {
        aggregateAPI.sendMessageWithEvent(event, message);
    }

    /**
     * Overload with two Strings. Java picks it by argument count, so it never collides with
     * SendMessageWithEvent.
     */
    public static void SendMessage(String event, String content) {
        aggregateAPI.sendMessage(event, content);
    }

    /**
     * Serializes with JSONObject.toString and reuses the single-string overload. A null jsonMsg
     * throws NullPointerException before anything reaches the SDK.
     */
    public static void SendMessage(JSONObject jsonMsg) {
        SendMessage(jsonMsg.toString());
    }

    /**
     * Builds the message as level, a newline, then the stack text from the SDK. Example: level
     * ERROR gives ERROR followed by the trace on the next lines. The result is then sent through
     * the one-argument overload.
     */
    public static void SendError(String level, Exception e) {
        SendError(level + '\n' + GetCallStrack(e));
    }

    public static void SendError(String errMsg) {
        aggregateAPI.sendError(errMsg);
    }

    /**
     * Synchronous query answered entirely by the SDK.
     */
    public static boolean IsMultiDex() {
        return aggregateAPI.isMultiDex();
    }

    public static void SendLog(String data) {
        aggregateAPI.sendLog(data);
    }

    /**
     * Stack text formatting is delegated to the SDK, so the format of SendError output depends on
     * it.
     */
    public static String GetCallStrack(Exception e) {
        return aggregateAPI.getCallStack(e);
    }

    /**
     * Registers the callback in the SDK keyed by requestCode. Results reach that registry only
     * through onActivityResult above.
     */
    public static void SetActivityCallBack(int requestCode, ActResultRequest.Callback callback) {
        aggregateAPI.setActivityCallBack(requestCode, callback);
    }

    /**
     * Takes a JSONObject rather than a string, so this is intended for native callers building
     * init info in Java.
     */
    public static void Init(JSONObject initInfo) {
        aggregateAPI.init(initInfo);
    }

    /**
     * Always passes true. This class has no call that turns remote push reception off.
     */
    public static void ReceiveRemoteNoteInfo() {
        aggregateAPI.setReceiveRemotePushEnable(true);
    }

    /**
     * Native overload: the caller's IUnityCallBack is handed straight to the SDK, so results do
     * not go to JavaScript.
     */
    public static void InitAppsFlyer(String data, IUnityCallBack callBack) {
        aggregateAPI.initAppsFlyer(callBack);
    }

    /**
     * JavaScript overload: wraps the result in the callbackId adapter before calling the same SDK
     * initializer.
     */
    public static void InitAppsFlyer(String data, final String callbackId) {
        aggregateAPI.initAppsFlyer(new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Logs the event payload under tag af before forwarding it.
     */
    public static void LogAfEvent(String data) {
        Log.d("af", data);
        aggregateAPI.logAfEvent(data);
    }

    /**
     * Ad initialization reports completion through the callbackId. isAdInitialized and
     * isRewardAdReady below depend on the SDK's resulting state.
     */
    public static void InitApplovinMax(String data, final String callbackId) {
        aggregateAPI.initApplovinMax(new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Answers synchronously with the SDK's ad-initialized flag. No JavaScript callback is sent.
     */
    public static boolean isAdInitialized(String data, final String callbackId) {
        return aggregateAPI.isAdInitialized();
    }

    public static boolean isRewardAdReady(String data, final String callbackId) {
        // Returns false before any callback is created when ads are not initialized, so in that
        // case JavaScript receives neither success nor failure for this callbackId.
        if (!aggregateAPI.isAdInitialized()) return false;
        // Returns the SDK's immediate boolean. The adapter can additionally deliver a later result
        // for the same callbackId.
        return aggregateAPI.isRewardAdReady(new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The show outcome, for example completion or failure, comes back asynchronously. The data
     * argument is not passed to the SDK.
     */
    public static void showRewardAd(String data, final String callbackId) {
        aggregateAPI.showRewardAd(new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });

    }

    /**
     * Loading is asynchronous. JavaScript should wait for the callback before expecting
     * isRewardAdReady to report true.
     */
    public static void loadRewardAd(String data, final String callbackId) {
        aggregateAPI.loadRewardAd(new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void createRewardAd(String adUnitId, String callbackId) {
        // Runs synchronously. If it throws, the success report below is never reached.
        aggregateAPI.createRewardAd(adUnitId);
        // Success is reported right after creation returns, with the fixed text success rather
        // than an SDK response.
        ccSuccessCall(callbackId, "success");
    }

    /**
     * Crash-reporting initialization reports through the standard adapter. The response parameter
     * is final only for capture style and has no other effect.
     */
    public static void InitBugly(String data, final String callbackId) {
        aggregateAPI.initBugly(new IUnityCallBack() {

            @Override
            public void onSuccess(final String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The notification permission state is returned asynchronously. JumpToSystemSetting below
     * opens settings with the same callback routing.
     */
    public static void CheckNotifyAuthorization(String data, final String callbackId) {
        aggregateAPI.checkNotifyAuthorization(data, new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    public static void JumpToSystemSetting(String data, final String callbackId) {
        aggregateAPI.jumpToSystemSetting(data, new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Local notice registration result flows back by callbackId. Individual removal is one-way.
     */
    public static void RegistLocalNotice(String data, final String callbackId) {
        aggregateAPI.registerLocalNotice(data, new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Removes one notification by id. No confirmation is sent back to JavaScript.
     */
    public static void RemoveOneLocalNotification(String id) {
        aggregateAPI.removeOneLocalNotification(id);
    }

    public static void RemoveAllLocalNotification(String id) {
        aggregateAPI.removeAllLocalNotification();
    }

    public static void GetAppId(String data, final String callbackId) {
        aggregateAPI.getAppId(data, new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Native overload: the caller supplies its own IUnityCallBack, bypassing JavaScript delivery.
     */
    public static void GetGameId(String data, IUnityCallBack callBack) {
        aggregateAPI.getGameId(data, callBack);
    }

    /**
     * JavaScript overload of GetGameId, routed through ccSuccessCall and ccFailureCall.
     */
    public static void GetGameId(String data, final String callbackId) {
        aggregateAPI.getGameId(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Native callback overload, paired like GetGameId with a callbackId version below.
     */
    public static void GetCloudId(String data, IUnityCallBack callBack) {
        aggregateAPI.getCloudId(data, callBack);
    }

    public static void GetCloudId(String data, final String callbackId) {
        aggregateAPI.getCloudId(data, new IUnityCallBack() {

            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The AIHelp methods forward JSON strings and return nothing to JavaScript.
     */
    public static void ShowAIHelp(String jsonData) {
        aggregateAPI.showAIHelp(jsonData);
    }

    public static void SetAIHelpUserInfo(String jsonData) {
        aggregateAPI.setAIHelpUserInfo(jsonData);
    }

    public static void ResetAIHelpUserInfo(String jsonData) {
        aggregateAPI.resetAIHelpUserInfo(jsonData);
    }

    /**
     * Sets properties attached by the SDK to later tracking. It is one-way.
     */
    public static void SetCommonProperties(String jsonData) {
        aggregateAPI.setCommonProperties(jsonData);
    }

    /**
     * Native overload on one line. The data argument is not forwarded, matching the JavaScript
     * overload below.
     */
    public static void GetPresetProperties(String data, IUnityCallBack callBack) { aggregateAPI.getPresetProperties(callBack); }

    public static void GetPresetProperties(String data, final String callbackId) {
        aggregateAPI.getPresetProperties(new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }
            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The device id is obtained only asynchronously, either through the caller's callback or
     * through callbackId below.
     */
    public static void GetDeviceId(String data, IUnityCallBack callBack) { aggregateAPI.getDeviceId(callBack); }

    public static void GetDeviceId(String data, final String callbackId) {
        aggregateAPI.getDeviceId(new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }
            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Distinct id lookup, in the same native/JavaScript overload pair form.
     */
    public static void GetTDDistinctId(String data, IUnityCallBack callBack) { aggregateAPI.getTDDistinctId(callBack); }

    public static void GetTDDistinctId(String data, final String callbackId) {
        aggregateAPI.getTDDistinctId(new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }
            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * The time calibration payload is forwarded one-way.
     */
    public static void CalibrateTime(String data) {
        aggregateAPI.calibrateTime(data);
    }

    /**
     * Firebase token fetch. The token arrives later in onSuccess, via this overload or the
     * callbackId one below.
     */
    public static void GetFirebaseToken(String data, IUnityCallBack callBack) { aggregateAPI.getFirebaseToken(callBack); }

    public static void GetFirebaseToken(String data, final String callbackId) {
        aggregateAPI.getFirebaseToken(new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                ccSuccessCall(callbackId, response);
            }

            @Override
            public void onError(String response) {
                ccFailureCall(callbackId, response);
            }
        });
    }

    /**
     * Displays a toast through the SDK, which handles any required UI thread switching itself
     * rather than this class.
     */
    public static void showToast(String msg) {
        aggregateAPI.showToast(msg);
    }
}
