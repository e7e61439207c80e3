/*
 * Serves as the one native entry point that the host Application and Activity, and the game's
 * script layer, call into. Each call is passed on to wrapper objects: login, payment and account
 * calls go to sdkWrapper, questionnaire calls to surveyWrapper, event tracking to gasdkWrapper,
 * and notifications to pushWrapper. onApplicationCreate must run first, because it loads initInfo
 * and aiHelpInfo and creates the dataPreferences store that later methods read. Where initInfo
 * requires privacy consent, start-up of the core, survey and push SDKs waits for it, and lifecycle
 * events reach sdkWrapper and pushWrapper only after consent. Results go back through
 * IUnityCallBack objects, or as JavaScript window events run on the Cocos game thread, with
 * listener names mapped to event names in mapCallBack.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.PelnoVia.IUnityCallBack;
import com.PelnoVia.tool.ActResultRequest;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.raldarel.aggregate.api.AIHelpWrapper;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.ApplovinMaxWrapper;
import com.raldarel.aggregate.api.AppsFlyerWrapper;
import com.raldarel.aggregate.api.BuglyWrapper;
import com.raldarel.aggregate.api.DataCallBack;
import com.raldarel.aggregate.api.GASDKWrapper;
import com.raldarel.aggregate.api.PushSDKWrapper;
import com.raldarel.aggregate.api.SDKWrapper;
import com.raldarel.aggregate.api.SurveyWrapper;
import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.model.AIHelpInfo;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.raldarel.aggregate.api.impl.work.WorkManagerTaskExecutor;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AggregateAPIImpl implements AggregateAPI {
    /**
     * A compile-time constant set to true, so every `if (DEBUG)` log block runs. Setting it to
     * false lets the compiler drop those blocks completely.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "AggregateAPIImpl";
    private static final String CallBackObjectName = "CallBackObject";
    private static final String CallBackFunctionName = "OnSDKCallBack";
    private Application application;
    private boolean isMultiDex = false;
    /**
     * Created in onApplicationCreate. The activity callbacks, initRaldaRelSdk, surveyInit,
     * setSDKInfo and isAgreePrivacy all dereference it, so they depend on onApplicationCreate
     * having run and succeeded.
     */
    private DataPreferences dataPreferences;             //本地储存数据对象
    /**
     * Filled by init() in onApplicationCreate and overwritten field by field by setSDKInfo.
     * onActivityCreate copies its values into dataPreferences on the first run, or whenever the
     * stored clientIdInt differs from the current one.
     */
    private SurveyInitInfo initInfo = new SurveyInitInfo();
    /**
     * Fetched lazily from the application on the first clipboard call, then cached for later
     * calls.
     */
    private ClipboardManager clipboard = null;
    /**
     * Set in onActivityCreate. SDK initialisation, loginOut, getLoginData, showToast and
     * jumpToSystemSetting all act through it, so it must be set before any of them runs.
     */
    private Activity mainActivity = null;
    private AIHelpInfo aiHelpInfo = new AIHelpInfo();

    private ActResultRequest actResultRequest;
    /**
     * Maps a request code to the callback registered by setActivityCallBack. A new registration
     * for a code replaces the old one. No entry is ever removed here, so one callback handles
     * every later result that carries the same code.
     */
    private SparseArray<ActResultRequest.Callback> activityResultCallbacks = new SparseArray<>();
    /**
     * Maps a listener name to the event name used on the script side. unityRegCallBack writes it
     * and sendMessageWithEvent reads it.
     */
    private HashMap<String, String> mapCallBack = new HashMap<>();
    /**
     * Set by init(), which is reached through unityRequestFunction with ModuleName "Init".
     */
    private volatile boolean isInit = false;
    /**
     * Makes initRaldaRelSdk one-shot. It is set before sdkWrapper.initSDK runs.
     */
    private volatile boolean isInitRaldaRelSdk = false;
    /**
     * Makes surveyInit one-shot, so the survey SDK starts once even when consent and initWithUnity
     * both trigger it.
     */
    private volatile boolean isPrivacyInit = false;
    /**
     * Stays false until the first unityRequestFunction call. Until then, sendError and sendLog
     * only write to logcat and send no "Error_CB" or "Log_CB" events.
     */
    private volatile boolean isCallBack = false;
    /**
     * Gates logcat output from sendMessage, sendError and sendLog. For sendLog it also gates
     * forwarding to the script side.
     */
    private volatile boolean isLog = true;
    /**
     * Each wrapper gets this instance from its Factory at construction time. This happens before
     * onApplicationCreate, so no wrapper can rely on application or initInfo data in its
     * constructor.
     */
    private final SurveyWrapper surveyWrapper = SurveyWrapper.Factory.create(this);
    private final GASDKWrapper gasdkWrapper = GASDKWrapper.Factory.create(this);
    private final SDKWrapper sdkWrapper = SDKWrapper.Factory.create(this);
    private final PushSDKWrapper pushWrapper = PushSDKWrapper.Factory.create(this);
    private final AppsFlyerWrapper appsFlyerWrapper = AppsFlyerWrapper.Factory.create(this);
    private final ApplovinMaxWrapper applovinMaxWrapper = ApplovinMaxWrapper.Factory.create(this);
    private final BuglyWrapper buglyWrapper = BuglyWrapper.Factory.create(this);
    private final TaskExecutor executor = new WorkManagerTaskExecutor();
    private final AIHelpWrapper aiHelpWrapper = AIHelpWrapper.Factory.create(this);


    @Override
    public void onApplicationCreate(Application application) {
        // The order of steps matters: initInfo and aiHelpInfo are loaded before the wrappers that
        // take them, and dataPreferences exists before any activity callback. An exception at any
        // step is only logged and skips every later step, which can leave dataPreferences null.
        try {
            Log.d(TAG, "onApplicationCreate");
            this.application = application;
            initInfo.init();
            aiHelpInfo.init();
            dataPreferences = new DataPreferences(application);     //本地数据存储对象创建
            sdkWrapper.onApplicationCreate(application);
            surveyWrapper.onApplicationCreate(application);
            gasdkWrapper.initGASDK(application, initInfo);
            // Tracked right after the tracking SDK is initialised, once per call of this method.
            gasdkWrapper.track("game_start");
            pushWrapper.onApplicationCreate(application);
            aiHelpWrapper.init(application, aiHelpInfo);
        } catch (Exception e) {
            Log.e(TAG, "onApplicationCreate error ", e);
        }

    }

    @Override
    public void onApplicationAttachBaseContext(Application base, Context context) {
        // Only sdkWrapper receives this callback. No field of this class is touched.
        sdkWrapper.onApplicationAttachBaseContext(base, context);

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        sdkWrapper.onConfigurationChanged(application, newConfig);
    }


    @Override
    public void onActivityCreate(Activity activity) {
        // Delegates to the two-argument form with a null saved-state bundle.
        onActivityCreate(activity, null);
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        if (DEBUG) {
            Log.d(TAG, "onActivityCreate activity: " + activity);
        }
        // Stored first, because initWithUnity and the deferred consent listener both use
        // mainActivity rather than a parameter.
        this.mainActivity=activity;
        // Rewrites the stored config when it was never written, or when the client id changed. For
        // example, stored clientIdInt 5 and initInfo value 7 make the condition true, so every key
        // below is rewritten. Writing isInitWithUnity here also satisfies the guards in
        // initRaldaRelSdk and surveyInit.
        if (!dataPreferences.GetBooleanVal("isInitWithUnity") || dataPreferences.GetIntVal("clientIdInt") != initInfo.getClientIdInt()) {
            dataPreferences.SetBooleanVal("isInitWithUnity",true);
            dataPreferences.SetBooleanVal("enableDebug", initInfo.isEnableDebug());
            dataPreferences.SetBooleanVal("enableSurvey", initInfo.getEnableSurvey());
            dataPreferences.SetIntVal("cloudId", initInfo.getCloudId());
            dataPreferences.SetIntVal("gameID", initInfo.getGameID());
            dataPreferences.SetIntVal("clientIdInt", initInfo.getClientIdInt());
            dataPreferences.SetStringVal("appId", initInfo.getAppId());
            dataPreferences.SetStringVal("clientId", initInfo.getClientId());
            dataPreferences.SetStringVal("projectId", initInfo.getProjectId());
            dataPreferences.SetStringVal("spaceName", initInfo.getSpaceName());
            dataPreferences.SetStringVal("surveyHttpUrl", initInfo.getSurveyHttpUrl());
            dataPreferences.SetStringVal("surveyTcpUrl", initInfo.getSurveyTcpUrl());
            dataPreferences.SetStringVal("loginAndPayServerUrl", initInfo.getLoginAndPayServerUrl());
        }
        // Without consent, SDK start-up is deferred. A listener on "isAgreePrivacy" runs
        // initWithUnity with isPrivacyPass=false once agreePrivacy stores true. That path also
        // replays onActivityCreate to both wrappers and onActivityStart and onActivityResume to
        // sdkWrapper, because those callbacks were skipped earlier.
        if (!isAgreePrivacy()) {
            dataPreferences.AddListen("isAgreePrivacy", new DataCallBack() {
                @Override
                public void Callback(String key) {
                    // The stored flag is read again inside the callback, so a change of the key
                    // that leaves it false does not start the SDKs.
                    if (dataPreferences.GetBooleanVal("isAgreePrivacy")) {
                        initWithUnity("",false);
                    }
                }
            });
        } else {
            // Consent is given or not needed, so the SDKs start at once (isPrivacyPass true, no
            // replay). sdkWrapper and pushWrapper then get the real create event with its bundle.
            initWithUnity("", true);
            sdkWrapper.onActivityCreate(activity, savedInstanceState);
            pushWrapper.onActivityCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "onActivityStart activity: " + activity);
        }
        // Lifecycle events reach the wrappers only after consent. The SDKs were not started
        // without it, and the deferred path replays the missed events instead.
        if(isAgreePrivacy()){
            sdkWrapper.onActivityStart(activity);
            pushWrapper.onActivityStart(activity);
        }
        // RegListener runs whether or not consent was given. The same call follows restart, resume
        // and new-intent events.
        dataPreferences.RegListener();
    }

    @Override
    public void onActivityRestart(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "onActivityRestart activity: " + activity);
        }
        if(isAgreePrivacy()){
            sdkWrapper.onActivityRestart(activity);
            pushWrapper.onActivityRestart(activity);
        }
        dataPreferences.RegListener();
    }

    @Override
    public void onActivityResume(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "onActivityResume activity: " + activity);
        }
        if(isAgreePrivacy()){
            sdkWrapper.onActivityResume(activity);
            pushWrapper.onActivityResume(activity);
        }

        dataPreferences.RegListener();
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "onActivityPause activity: " + activity);
        }
        if(isAgreePrivacy()){
            sdkWrapper.onActivityPause(activity);
            pushWrapper.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "onActivityStop activity: " + activity);
        }
        if(isAgreePrivacy()){
            sdkWrapper.onActivityStop(activity);
            pushWrapper.onActivityStop(activity);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "onActivityDestroy activity: " + activity);
        }
        if(isAgreePrivacy()){
            sdkWrapper.onActivityDestroy(activity);
            pushWrapper.onActivityDestroy(activity);
        }
        // Ends the whole process after the wrappers have seen the destroy event, so destroying
        // this activity ends the app.
        android.os.Process.killProcess(android.os.Process.myPid());    //杀死进程
        dataPreferences.UnRegListener();
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
        //活动按钮返回
        sdkWrapper.onActivityBackPressed(activity);
        // Unlike the other lifecycle callbacks, back presses reach both wrappers with no consent
        // check.
        pushWrapper.onActivityBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (DEBUG) {
            Log.d(TAG, "onActivityResult activity: " + activity + ", requestCode: " + requestCode + ", resultCode: " + resultCode);
        }
        if(isAgreePrivacy()){
            sdkWrapper.onActivityResult(activity, requestCode, resultCode, data);
            pushWrapper.onActivityResult(activity, requestCode, resultCode, data);
        }
        // The locally registered callback runs after the wrappers and regardless of consent. A
        // code with nothing registered is ignored.
        ActResultRequest.Callback callback = activityResultCallbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        if (DEBUG) {
            Log.d(TAG, "onActivityNewIntent activity: " + activity);
        }
        if(isAgreePrivacy()){
            sdkWrapper.onActivityNewIntent(activity, intent);
            pushWrapper.onActivityNewIntent(activity, intent);
        }
        dataPreferences.RegListener();
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (DEBUG) {
            Log.d(TAG, "onActivityResult activity: " + activity + ", requestCode: " + requestCode
                    + ", \npermissions: " + Arrays.toString(permissions) + ", grantResults: " + Arrays.toString(grantResults));
        }
        // Permission results go only to pushWrapper and skip the consent check.
        pushWrapper.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    @Override
    public void initWithUnity(String content) {
        // Without consent this does nothing. Start-up then comes from the listener set in
        // onActivityCreate. content is only logged.
        if(isAgreePrivacy()){
            initWithUnity(content, true);
        }

    }

    /**
     * The order matters: the core SDKs start first, then the survey, then push.
     * isPrivacyPass=false means the activity's create, start and resume callbacks were skipped
     * earlier and must be replayed.
     */
    private void initWithUnity(String content, boolean isPrivacyPass) {
        if (DEBUG) {
            Log.d(TAG, "initWithUnity content: " + content);
        }
        // initRaldaRelSdk and surveyInit each guard themselves with flags, so a repeat call does
        // not start them again. pushWrapper.initPushSDK has no guard here and runs on every call.
        initRaldaRelSdk(mainActivity);
        surveyInit();
        pushWrapper.initPushSDK(mainActivity,initInfo);
        if (!isPrivacyPass) {
            // The replay passes a null bundle, because the original saved state was not kept.
            sdkWrapper.onActivityCreate(mainActivity, null);
            pushWrapper.onActivityCreate(mainActivity, null);
            sdkWrapper.onActivityStart(mainActivity);
            sdkWrapper.onActivityResume(mainActivity);
        }
    }

    @Override
    public void initRaldaRelSdk(Activity activity) {
        if(DEBUG){
            Log.d(TAG, "initRaldaRelSdk");
        }
        if(DEBUG){
            Log.d(TAG, "initRaldaRelSdk");
        }
        // Needs the isInitWithUnity flag that onActivityCreate or setSDKInfo writes. Without it,
        // the failure is reported through sendError and nothing starts.
        if(!dataPreferences.GetBooleanVal("isInitWithUnity")){
            sendError("SurveyInit Error not set initInfo! ");
            return;
        }
        if(isInitRaldaRelSdk){
            return;
        }
        // All three initialisations use mainActivity. The activity parameter is not read.
        buglyWrapper.initBugly(mainActivity);
        appsFlyerWrapper.initAppsFlyer(mainActivity);
        applovinMaxWrapper.initApplovinMax(mainActivity);
        // The flag is set before initSDK. If appId is not a decimal integer, Integer.parseInt
        // throws NumberFormatException out of this method with the flag already true, so a later
        // call returns early and does not retry.
        isInitRaldaRelSdk = true;
        sdkWrapper.initSDK(mainActivity, Integer.parseInt(initInfo.getAppId()), initInfo.getClientId(), initInfo.getLoginAndPayServerUrl());
    }

    @Override
    public void setSDKInfo(String content) {
        if (DEBUG) {
            Log.d(TAG, "setSDKInfo content: " + content);
        }
        try {
            // The JSON is first parsed into a throwaway SurveyInitInfo. Invalid input therefore
            // leaves initInfo and the stored values untouched. Only a valid object overwrites
            // initInfo and persists every key. SDKs that are already running are not restarted
            // with the new values.
            JSONObject jsonObject = new JSONObject(content);
            SurveyInitInfo checked = new SurveyInitInfo();
            checked.setFromJson(jsonObject);
            if (checked.isInvalid()) {
                sendError("SurveyInitUnity Function Error  msg  -> " + content + "<- error: ");
                return;
            }
            initInfo.setFromJson(jsonObject);
            dataPreferences.AddVals(jsonObject);
            dataPreferences.SetBooleanVal("isInitWithUnity", true);
        } catch (JSONException e) {
            sendError("SurveyInitUnity Function Error  msg  -> " + content + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public TaskExecutor getTaskExecutor() {
        return executor;
    }

    @Override
    public void copyToClipboard(String info) {
        if (DEBUG) {
            Log.d(TAG, "copyToClipboard info: "+ info);
        }
        // If the system returns no clipboard service, the copy is dropped without telling the
        // caller.
        if (clipboard == null) {
            clipboard = (ClipboardManager)application.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
        }

        ClipData clipData = ClipData.newPlainText("data",info);
        clipboard.setPrimaryClip(clipData);
    }

    @Override
    public void copyFromClipboard(String info, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "copyFromClipboard info: " + info);
        }
        if (clipboard == null) {
            clipboard = (ClipboardManager)application.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        // Succeeds only when a primary clip exists and its description lists plain text. Only the
        // first item's text is returned. Any other case calls onError with an empty string.
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            callFunction.onSuccess(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } else {
            callFunction.onError("");
        }
    }

    @Override
    public void getClientIdString(String info, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getClientIdString content: " + info);
        }
        // A null callback returns at once, since the value has nowhere to go.
        if (callFunction == null) {
            return;
        }

        callFunction.onSuccess(initInfo.getClientId());
    }

    @Override
    public void getClientIdInt(String info, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getClientIdInt content:" + info);
        }

        if (callFunction == null) {
            return;
        }

        // The int is sent as its decimal string; for example, 12 becomes "12".
        callFunction.onSuccess(String.valueOf(initInfo.getClientIdInt()));
    }

    @Override
    public void gaProfileTrack(String info) {
        try {
            if (DEBUG) {
                Log.d(TAG, "gaProfileTrack info: " + info);
            }
            // optString returns "" for missing keys, so absent fields reach the wrapper as empty
            // strings. Malformed JSON is logged through sdkWrapper.log rather than sendError.
            JSONObject jsonObject = new JSONObject(info);
            String profileType = jsonObject.optString("profileType");
            String jsonInfo = jsonObject.optString("jsonInfo");
            gasdkWrapper.profileTrack(profileType, jsonInfo);
        } catch (JSONException e) {
            sdkWrapper.log("GAProfileTrack Function Error  msg  -> " + info + "<- error: " + e);
        }
    }

    @Override
    public void setUserId(String userId) {

        if (DEBUG) {
            Log.d(TAG, "setUserId userIn: " + userId);
        }
        // The same id goes to four wrappers in turn, with no consent check. An exception in one
        // wrapper skips the ones after it.
        gasdkWrapper.setUserId(userId);
        sdkWrapper.setUserId(userId);
        pushWrapper.setUserId(userId);
        buglyWrapper.setUserId(userId);
    }

    @Override
    public void setGameId(String gameId) {
        if (DEBUG) {
            Log.d(TAG, "setGameId gameId: " + gameId);
        }
        gasdkWrapper.setGameId(gameId);
    }

    @Override
    public void gaTrack(String info) {
        try {
            if (DEBUG) {
                Log.d(TAG, "gaTrack info: " + info);
            }
            // The three keys are read with optString, so any missing key becomes "". The track
            // call receives eventType, logEventKey and jsonInfo in that order.
            JSONObject jsonObject = new JSONObject(info);
            String eventType = jsonObject.optString("eventType");
            String jsonInfo = jsonObject.optString("jsonInfo");
            String logEventKey = jsonObject.optString("logEventKey");
            gasdkWrapper.track(eventType, logEventKey, jsonInfo);
        } catch (JSONException e) {
            sdkWrapper.log("GATrack Function Error  msg  -> " + info + "<- error: " + e.toString());
        }
    }

    @Override
    public void getPhoneBindVerify(String content, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "getPhoneBindVerify info: " + content);
            }
            // Both keys default to "" when absent. Only a parse failure is reported, through
            // sendError with the stack trace attached.
            JSONObject jsonObject = new JSONObject(content);
            String phoneId = jsonObject.optString("phoneId");
            String userId = jsonObject.optString("userId");
            sdkWrapper.getPhoneBindVerify(phoneId, userId, callFunction);
        } catch (JSONException e) {
            sendError("GetPhoneBindVerify Function Error  msg  -> " + content + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void bindAndLoginWithPhone(String content, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "bindAndLoginWithPhone info: " + content);
            }
            JSONObject jsonObject = new JSONObject(content);
            String phoneId = jsonObject.optString("phoneId");
            // The request's "code" key is passed as the verification code. A missing phoneId or
            // code becomes "".
            String verifyCode = jsonObject.optString("code");
            sdkWrapper.bindAndLoginWithPhone(phoneId, verifyCode, callFunction);
        } catch (JSONException e) {
            sendError("BindAndLoginWithPhone Function Error  msg  -> " + content + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void getPhoneLoginVerify(String phoneId, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getPhoneLoginVerify phoneId: " + phoneId);
        }
        // An empty or null phoneId returns before the wrapper is called, and the callback is never
        // invoked, so the caller gets no reply.
        if (TextUtils.isEmpty(phoneId)) {
            return;
        }
        sdkWrapper.getPhoneLoginVerify(phoneId, callFunction);
    }

    @Override
    public void loginWithPhone(String content, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "loginWithPhone info: " + content);
            }
            JSONObject jsonObject = new JSONObject(content);
            String phoneId = jsonObject.optString("phoneId");
            String verifyCode = jsonObject.optString("code");
            // Same JSON keys as bindAndLoginWithPhone ("phoneId" and "code"), but this calls the
            // login-only path.
            sdkWrapper.loginWithPhone(phoneId, verifyCode, callFunction);
        } catch (JSONException e) {
            sendError("LoginWithPhone Function Error  msg  -> " + content + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void checkPhoneReg(String phoneId, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "checkPhoneReg phoneId: " + phoneId);
        }
        sdkWrapper.checkPhoneReg(phoneId, callFunction);
    }

    @Override
    public void bindAccount(String info, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "bindAccount content: " + info);
            }
            JSONObject jsonObject = new JSONObject(info);
            String typeChannelName = jsonObject.optString("typeChannelName");
            String uId = jsonObject.optString("uId");
            // uId and typeChannelName default to "" when absent, and the wrapper receives them as
            // given.
            sdkWrapper.bindAccount(typeChannelName, uId, callFunction);
        } catch (JSONException e) {
            sendError("BindAccount Function Error  msg  -> " + info + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void loginBySns(String info, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "loginBySns content: " + info);
            }
            // The raw string goes straight to the wrapper. The catch covers any exception the
            // wrapper throws synchronously, not only JSON errors.
            sdkWrapper.loginBySns(info, callFunction);
        } catch (Exception e) {
            sendError("loginBySns Function Error  msg  -> " + info + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void getSnsInfo(String typeName, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "getSnsInfo typeName: " + typeName);
            }
            sdkWrapper.getSnsInfo(typeName, callFunction);
        } catch (Exception e) {
            sendError("getSnsInfo Function Error  msg  -> " + typeName + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void checkIdentity(String typeChannelName, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "checkIdentity typeChannelName: " + typeChannelName);
        }
        sdkWrapper.checkIdentity(typeChannelName, callFunction);
    }

    @Override
    public void updateServer(String info) {
        if (DEBUG) {
            Log.d(TAG, "updateServer serverUrl: "+ info);
        }
        sdkWrapper.updateServer(info);
    }

    @Override
    public void getServer(String info, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getServer content: " + info);
        }
        sdkWrapper.getServer(info, callFunction);
    }

    @Override
    public void survey(String info, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "survey info: " + info);
            }
            JSONObject jsonObject = new JSONObject(info);
            // Both fields default to "" when absent.
            String citizenId = jsonObject.optString("citizenId");
            String playerName = jsonObject.optString("playerName");
            surveyWrapper.survey(citizenId, playerName, callFunction);
        } catch (JSONException e) {
            sendError("Survey Function Error  msg  -> " + info + "<- error: " + e, e);
        }
    }

    @Override
    public void surveyUpdate(String info, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "surveyUpdate info: " + info);
            }
            JSONObject jsonObject = new JSONObject(info);
            String citizenId = jsonObject.optString("citizenId");
            String playerName = jsonObject.optString("playerName");
            // The keys for the old values start with a capital letter ("OldCitizenId",
            // "OldPlayerName"). Lookups are case-sensitive, so "oldCitizenId" would read as "".
            String oldCitizenId = jsonObject.optString("OldCitizenId");
            String oldPlayerName = jsonObject.optString("OldPlayerName");
            surveyWrapper.surveyUpdate(citizenId, playerName, oldCitizenId, oldPlayerName, callFunction);
        } catch (JSONException e) {
            sendError("SurveyUpdate Function Error  msg  -> " + info + "<- error: " + e, e);
        }
    }

    @Override
    public void easySurvey(String info, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "easySurvey content: " + info);
        }
        // info is only logged and the wrapper receives just the callback.
        surveyWrapper.easySurvey(callFunction);
    }

    @Override
    public void getSurveyInfo(String info, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getSurveyInfo content: " + info);
        }
        surveyWrapper.getSurveyInfo(callFunction);
    }

    @Override
    public void refreshSurveyInfo(String info) {

        if (DEBUG) {
            Log.d(TAG, "refreshSurveyInfo content: " + info);
        }
        surveyWrapper.refreshSurveyInfo();
    }

    @Override
    public void surveyInit() {
        if(DEBUG){
            Log.d(TAG, "surveyInit");
        }
        if(DEBUG){
            Log.d(TAG, "surveyInit");
        }
        // The checks run in a fixed order: stored config first, then consent, then the one-shot
        // flag. The flag is set before initSurvey, so an exception from initSurvey leaves it true
        // and the survey is not retried.
        if(!dataPreferences.GetBooleanVal("isInitWithUnity")){
            sendError("SurveyInit  Error not set initInfo! ");
            return;
        }
        if(!isAgreePrivacy()){
            sendError("SurveyInit  Error not Agree Privacy! ");
            return;
        }
        if(DEBUG){
            Log.d(TAG, "surveyInit isPrivacyInit: " + isPrivacyInit);
        }
        if(isPrivacyInit){
            return;
        }
        isPrivacyInit = true;
        surveyWrapper.initSurvey(mainActivity, initInfo);
    }

    @Override
    public void agreePrivacy(String info) {
        if(DEBUG){
            Log.d(TAG, "agreePrivacy content"+info);
        }
        // Storing true also fires the listener set in onActivityCreate, which runs initWithUnity
        // and therefore surveyInit again. isPrivacyInit makes whichever of the two calls comes
        // second a no-op.
        dataPreferences.SetBooleanVal("isAgreePrivacy", true);
        surveyInit();
    }

    @Override
    public void surveyUserInfo(String info) {
        try {
            if(DEBUG){
                Log.d(TAG, "surveyUserInfo content"+info);
            }
            JSONObject jsonObject = new JSONObject(info);
            // optInt yields 0 when userId is missing or not numeric.
            int userId = jsonObject.optInt("userId");
            String jwtToken = jsonObject.optString("jwtToken");
            surveyWrapper.surveyUserInfo(userId,jwtToken);
        } catch (JSONException e) {
            sendError("SurveyUserInfo Function Error  msg  -> " + info + "<- error: " + e, e);
        }
    }

    @Override
    public void loginOut(String info) {
        if(DEBUG){
            Log.d(TAG, "loginOut content"+info);
        }
        // Parsing and logout both run on the UI thread, so a JSON error is reported from there.
        // mainActivity must already be set. cleanSdk defaults to false when absent.
        mainActivity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(info);
                String sdkName = jsonObject.optString("sdkName");
                boolean cleanSdk = jsonObject.optBoolean("cleanSdk");
                sdkWrapper.logout(sdkName, cleanSdk);
            } catch (JSONException e) {
                sendError("LoginOut Function Error  msg  -> " + info + "<- error: " + e.toString(), e);
            }
        });
    }

    @Override
    public void exitGame(String info, IUnityCallBack callFunction) {
        if(DEBUG){
            Log.d(TAG, "exitGame content"+info);
        }
        sdkWrapper.exitGame(info, callFunction);
    }

    @Override
    public void getPayTypes(String info, IUnityCallBack callFunction) {

        sdkWrapper.getPayTypes(info,callFunction);
    }

    @Override
    public void pay(String info, IUnityCallBack callFunction) {
        // Logs the raw payment request through sendLog. Once isCallBack is true, that also sends a
        // "Log_CB" event to the script side.
        sendLog("SDKAdapter Interface PayUinty receive ->" + info + "<-");
        sdkWrapper.pay(info, callFunction);
    }

    @Override
    public void getLoginByToken(String strToken, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getLoginByToken strToken"+ strToken);
        }
        sdkWrapper.loginByToken(strToken, callFunction);
    }

    @Override
    public void loginByType(String strType, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "loginByType strType" + strType);
        }

        sdkWrapper.loginByType(strType,callFunction);
    }

    @Override
    public void loginByGuest(String info, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "loginByGuest");
        }
        sdkWrapper.loginByGuest(info,callFunction);

    }

    @Override
    public void loginByPwd(String info, IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "loginByPwd");
            }
            JSONObject jsonObject = new JSONObject(info);
            String account = jsonObject.optString("account");
            String pwd = jsonObject.optString("pwd");
            sdkWrapper.loginByPwd(account, pwd, callFunction);
        } catch (JSONException e) {
            sendError("LoginWithPhone Function Error  msg  -> " + info + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void getLoginData(String strType, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getLoginData strType"+ strType);
        }
        // Runs on the UI thread. strType is only logged, and the wrapper receives just the
        // callback.
        mainActivity.runOnUiThread(() -> {
            sdkWrapper.getLoginData(callFunction);
        });

    }

    @Override
    public void getLoginLastType(String strToken, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getLoginLastType content"+ strToken);
        }
        // The string argument is only logged and is not passed on.
        sdkWrapper.getLoginLastType(callFunction);
    }

    @Override
    public void unityRegCallBack(String info) {
        try {
            sendLog("SDKAdapter Interface UnityRegCallBack receive ->" + info + "<-");
            JSONObject jsonObject = new JSONObject(info);
            // getString throws when either key is missing, and the catch below reports that
            // through sendError.
            String listenerName = jsonObject.getString("ListenerName");
            String functionName = jsonObject.getString("FunctionName");
            // Both branches leave the newest FunctionName stored. For example, registering Login→A
            // and then Login→B leaves Login→B.
            if (!mapCallBack.containsKey(listenerName)) {
                mapCallBack.put(listenerName, functionName);
            } else {
                mapCallBack.remove(listenerName);
                mapCallBack.put(listenerName, functionName);
            }
        } catch (Exception e) {
            sendError("UnityRegCallBack Error  msg  -> " + info + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public void unityRequestFunction(String info) {
        try {
            // Set before parsing, so even a malformed request turns on forwarding. The error for
            // this request is itself already sent as an "Error_CB" event.
            isCallBack = true;
            sendLog("SDKAdapter Interface UnityRequestFunction receive ->"+info+"<-");

            JSONObject jsonObject = new JSONObject(info);
            String moduleName = jsonObject.getString("ModuleName");
            // "Init" is the only module handled, and it only flips isInit. Every other name is
            // reported as unsupported.
            switch (moduleName) {
                case "Init":
                     init(jsonObject);
                  break;
                default:
                    sendError("UnityRequestFunction : not support function name ->"+info+"<-",null);
                    break;
            }
        } catch (Exception e) {
            sendError("UnityRequestFunction Error  msg  -> " + info + "<- error: " + e.toString(), e);
        }
    }

    @Override
    public int unityRequestFunctionInt(String info) {
        try {
            sendLog("SDKInterface UnityRequestFunctionInt receive ->" + info + "<-");
            JSONObject jsonObject = new JSONObject(info);
            String moduleName = jsonObject.getString("ModuleName");
            // "RealName" is accepted without action. Every path, including parse errors, returns
            // 0.
            switch (moduleName) {
                case "RealName":
                    break;
                default:
                    sendError("UnityRequestFunctionInt : not support function name ->"+info+"<-",null);
                    break;
            }
            return 0;
        } catch (Exception e) {
            sendError("UnityRequestFunctionInt Error  msg  -> " + info + "<- error: " + e.toString(), e);
            return 0;
        }
    }

    @Override
    public String unityRequestFunctionString(String info) {
        try {
            sendLog("SDKInterface UnityRequestFunctionString receive ->"+info+"<-");
            JSONObject jsonObject = new JSONObject(info);
            String moduleName = jsonObject.getString("ModuleName");
            // "Other" returns an empty string. Unknown names and parse errors return "0" after
            // reporting.
            switch (moduleName) {
                case "Other":
                    return "";
                default:
                    sendError("UnityRequestFunctionString : not support function name ->"+info+"<-",null);
                    break;
            }
            return "0";
        } catch (Exception e) {
            sendError("UnityRequestFunctionString Error  msg  -> " + info + "<- error: " + e.toString(), e);
            return "0";
        }
    }

    @Override
    public boolean unityRequestFunctionBool(String info) {
        try {
            sendLog("SDKInterface UnityRequestFunctionBool receive ->"+info+"<-");
            JSONObject jsonObject = new JSONObject(info);
            String moduleName = jsonObject.getString("ModuleName");
            // The switch has only a default branch, so every request is reported as unsupported
            // and the method returns false.
            switch (moduleName) {
                default:
                    sendError("UnityRequestFunctionString : not support function name ->"+info+"<-",null);
                    break;
            }
            return false;
        } catch (Exception e) {
            sendError("UnityRequestFunctionString Error  msg  -> " + info + "<- error: " + e.toString(), e);
            return false;
        }
    }

    @Override
    public void sendMessage(String events) {
        // This one-argument form only writes to logcat. Nothing reaches the script side.
        if (isLog) {
            Log.d("Unity", "SendMessage ->"+ events + "<-");
        }
    }

    @Override
    public void sendMessageWithEvent(String events, String info) {
        // Resolves a listener name to the event name stored by unityRegCallBack, then emits that
        // event. An unregistered name goes to sendError instead.
        if (mapCallBack.containsKey(events)) {
            sendMessage(mapCallBack.get(events), info);
        } else {
            sendError("SendMessage Error not find callback function type: "+ events+" msg  -> "+ info);
        }
    }

    @Override
    public void sendMessage(final String events, final String info) {
        if (isLog) {
            Log.d("Unity", "SendMessage ->" + info + "<-");
        }

        // The JavaScript is run on the Cocos game thread. This method only schedules it, so
        // failures during evaluation do not reach this caller.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Both values are escaped and placed inside single quotes. For example, events
                // "Login" and info `it's` give emitWindowEvent('Login', 'it\'s'). A null info
                // becomes the quoted text 'null', not JavaScript null.
                String script = String.format("window.JsbNativeCall.emitWindowEvent('%s', '%s')", escapeJs(events), escapeJs(info));
                if (script.isEmpty() || script == null) {
                    script = "{}";
                }

                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String text) {
        if (text == null) {
            return "null";
        }
        // Backslashes must be doubled first. For `a'b`, the result is `a\'b`; escaping the quote
        // first and then doubling would give `a\\'b`, which ends the literal early. Newlines and
        // carriage returns are escaped so the literal stays on one line.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void sendMessage(String callBackName, JSONObject info) {
        // The JSON text is sent as the info string, and escapeJs then escapes its quotes and
        // backslashes.
        sendMessage(callBackName, info.toString());
    }

    @Override
    public void sendMessage(JSONObject jsonObject) {
        // Goes to the one-argument sendMessage, so it only logs.
        sendMessage(jsonObject.toString());
    }

    @Override
    public void sendError(String info, Exception e) {
        // A null exception adds an empty stack, so the message just gains a trailing newline.
        sendError(info + "\n"+getCallStack(e));
    }

    @Override
    public void sendError(String info) {
        try {
            if (isLog) {
                Log.e("Unity", "SendError ->" + info + "<-");
            }
            // Errors reach the script side as "Error_CB" events only after isCallBack is set. This
            // does not depend on isLog. Any exception during reporting is caught and logged, so
            // reporting an error never throws to the caller.
            if (isCallBack) {
                sendMessage("Error_CB", info);
            }
        } catch (Exception e) {
            if (isLog) {
                Log.e("Unity", "SendError Exception ->" + e.toString() +"\n"+ getCallStack(e) + "<-");
            }
        }
    }

    @Override
    public boolean isMultiDex() {
        return isMultiDex;
    }

    @Override
    public void sendLog(String info) {
        // Unlike sendError, forwarding "Log_CB" events also requires isLog.
        if (isLog) {
            Log.d("Unity", "SendLog ->" + info + "<-");
            try {
                if (isCallBack) {
                    sendMessage("Log_CB", info);
                }
            } catch (Exception e) {
                Log.e("Unity", "SendLog Exception ->" + e.toString() + "<-");
            }
        }
    }

    @Override
    public void thirdExtend(String strMsg, IUnityCallBack callFunction) {
        sdkWrapper.thirdExtend(strMsg, callFunction);
    }

    @Override
    public void thirdExtendWithCallback(String content, String event, IUnityCallBack callFunction) {
        sdkWrapper.thirdExtendWithCallback(content, event,callFunction);
    }

    @Override
    public String getCallStack(Exception e) {
        // Builds one line per stack frame, in the form "\t at pkg.Cls.method(File.java:12)\n". A
        // null exception gives "". A frame with no file name shows the text "null".
        String callStack = "";
        if (e == null) {
            return callStack;
        }
        StackTraceElement[] stackTrace = e.getStackTrace();
        if (stackTrace != null) {
            for (int i = 0; i < stackTrace.length; ++i) {
                callStack = callStack + "\t at " + stackTrace[i].getClassName() + "." + stackTrace[i].getMethodName() + "(" + stackTrace[i].getFileName() + ":" + stackTrace[i].getLineNumber() + ")\n";
            }
        }
        return callStack;
    }

    @Override
    public void setActivityCallBack(int requestCode, ActResultRequest.Callback callback) {
        // Replaces any callback already registered for the same request code.
        activityResultCallbacks.put(requestCode, callback);
    }

    @Override
    public void init(JSONObject jsonObject) {
        // Only flips isInit to true. The request JSON is not read.
        if (!isInit) {
            isInit = true;
        }

    }

    @Override
    public void setReceiveRemotePushEnable(boolean isEnable) {
        pushWrapper.setReceiveRemotePushEnable(isEnable);
    }

    @Override
    public void initAppsFlyer(IUnityCallBack callFunction) {
        appsFlyerWrapper.initAppsFlyer(callFunction);
    }

    @Override
    public void logAfEvent(String content) {
        appsFlyerWrapper.logAfEvent(content);
    }

    @Override
    public void initApplovinMax(IUnityCallBack callFunction) {
        applovinMaxWrapper.initApplovinMax(callFunction);
    }

    @Override
    public boolean isRewardAdReady(IUnityCallBack callFunction) {
        // The callback is not used, and readiness comes back only as the return value.
        return applovinMaxWrapper.isRewardAdReady();
    }

    @Override
    public void showRewardAd(IUnityCallBack callFunction) {
        // The wrapper's result is turned into strings: success with "true", or error with "false".
        if(applovinMaxWrapper.showRewardAd()){
            callFunction.onSuccess("true");
        }else{
            callFunction.onError("false");
        }
    }

    @Override
    public void loadRewardAd(IUnityCallBack callFunction) {
        if(applovinMaxWrapper.loadRewardAd()){
            callFunction.onSuccess("true");
        }else{
            callFunction.onError("false");
        }
    }

    @Override
    public boolean isAdInitialized() {
        return applovinMaxWrapper.isInitialized();
    }

    @Override
    public void createRewardAd(String adUid) {
        applovinMaxWrapper.createRewardAd(adUid);
    }

    @Override
    public void initBugly(IUnityCallBack callFunction) {
        buglyWrapper.initBugly(callFunction);
    }

    @Override
    public void checkNotifyAuthorization(String type, IUnityCallBack callFunction) {
        pushWrapper.checkNotifyAuthorization(type, callFunction);
    }

    @Override
    public void jumpToSystemSetting(String content, IUnityCallBack callFunction) {
        // With no activity, or one that is finishing, the caller gets onError("0") at once.
        if (mainActivity == null || mainActivity.isFinishing()) {
            if (callFunction != null) {
                callFunction.onError("0");
            }
            return;
        } else {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Opens the system app-details settings screen for this package, using a
                        // "package:<name>" Uri. A launch failure such as a missing settings
                        // activity is caught and reported as "0"; success reports "1".
                        mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", mainActivity.getPackageName(), null)));
                        if (callFunction != null) {
                            callFunction.onSuccess("1");
                        }
                    } catch (Exception e) {
                        if (callFunction != null) {
                            callFunction.onError("0");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void registerLocalNotice(String content, IUnityCallBack callFunction) {
        // Both the content and the callback go straight to the wrapper unchanged.
        pushWrapper.sendLocalNotification(content, callFunction);
    }

    @Override
    public void removeOneLocalNotification(String content) {
        pushWrapper.cancelNotification(content);
    }

    @Override
    public void removeAllLocalNotification() {
        pushWrapper.cancelAllNotification();
    }

    @Override
    public void getAppId(String content, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getAppId content:" + content);
        }

        if (callFunction == null) {
            return;
        }

        // getAppId is passed to String.valueOf(Object), so a null appId comes back as the text
        // "null" rather than failing.
        callFunction.onSuccess(String.valueOf(initInfo.getAppId()));
    }

    @Override
    public void getGameId(String content, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getGameId content:" + content);
        }

        if (callFunction == null) {
            return;
        }

        // The numeric game id is sent as its decimal string.
        callFunction.onSuccess(String.valueOf(initInfo.getGameID()));
    }

    @Override
    public void getCloudId(String content, IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getCloudId content:" + content);
        }

        if (callFunction == null) {
            return;
        }

        callFunction.onSuccess(String.valueOf(initInfo.getCloudId()));
    }

    @Override
    public void showAIHelp(String content) {
        // A null welcome message opens help with only the entrance id. Otherwise both values are
        // passed.
        if (aiHelpInfo.getWelcomeMessage() == null) {
            aiHelpWrapper.showWithEntranceId(aiHelpInfo.getEntranceId());
        } else {
            aiHelpWrapper.showWithApiConfig(aiHelpInfo.getEntranceId(), aiHelpInfo.getWelcomeMessage());
        }

    }

    @Override
    public void setCommonProperties(String content) {
        if (DEBUG) {
            Log.d(TAG, "commonProperties" + content);
        }
        gasdkWrapper.setCommonProperties(content);
    }

    @Override
    public void getPresetProperties(IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getPresetProperties");
        }
        gasdkWrapper.getPresetProperties(callFunction);
    }

    @Override
    public void getDeviceId(IUnityCallBack callFunction) {
        gasdkWrapper.getDeviceId(callFunction);
    }

    @Override
    public void setAIHelpUserInfo(String content) {
        if (DEBUG) {
            Log.d(TAG, "setAIHelpUserInfo: " + content);
        }
        // The push token is read before the user info is set and handed over after it.
        String token = pushWrapper.getFirebaseToken();
        aiHelpWrapper.setUserInfo(content);
        aiHelpWrapper.aihelpPush(token);
    }

    @Override
    public void resetAIHelpUserInfo(String content) {
        aiHelpWrapper.resetUserInfo();
    }

    @Override
    public void getFirebaseToken(IUnityCallBack callFunction) {
        String token = pushWrapper.getFirebaseToken();
        // An empty token is reported as an error, and any other value as success.
        if (!token.equals("")) {
            callFunction.onSuccess(token);
        } else {
            callFunction.onError("get token error");
        }
    }

    @Override
    public void getTDDistinctId(IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "getTDDistinctId");
        }
        gasdkWrapper.getTDDistinctId(callFunction);
    }

    @Override
    public void calibrateTime(String content) {
        if (DEBUG) {
            Log.d(TAG, "calibrateTime time: " + content);
        }
        try {

            // Expects a whole number as text; for example, "42" becomes 42L. Null or non-numeric
            // input is logged and skips calibration.
            long time = Long.parseLong(content);
            gasdkWrapper.calibrateTime(time);
        } catch (Exception e) {
            Log.e(TAG, "calibrateTime err: ", e);
        }

    }

    @Override
    public void showToast(String message) {
        // Posted to the UI thread and shown with the application context. mainActivity must
        // already be set.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mainActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every lifecycle callback and initWithUnity call this. When initInfo does not demand consent
     * it returns true without reading storage. Otherwise it returns the stored flag, which
     * agreePrivacy sets.
     */
    private boolean isAgreePrivacy() {
        if(DEBUG){
            Log.d(TAG, "isAgreePrivacy");
        }
        if (isNeedAgreePrivacy()) {
            return dataPreferences.GetBooleanVal("isAgreePrivacy");
        } else {
            return true;
        }
    }

    private boolean isNeedAgreePrivacy() {
        // Consent is required only when initInfo exists and its own setting asks for it.
        return initInfo != null && initInfo.isNeedAgreePrivacy();
    }
}
