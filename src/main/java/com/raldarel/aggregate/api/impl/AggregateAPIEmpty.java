/*
 * Implements every AggregateAPI method without doing any work. Lifecycle, message, logging and
 * setter calls return at once, and value getters give false, 0, "" or null. Each method with an
 * IUnityCallBack parameter hands it to notFound, which answers onError with "AggregateAPI not
 * found". Nothing is stored, so calls may come in any order and any number of times.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.PelnoVia.IUnityCallBack;
import com.PelnoVia.tool.ActResultRequest;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.TaskExecutor;

import org.json.JSONObject;

/**
 * The fallback AggregateAPI.Factory returns when AggregateAPIImpl cannot be built: every call does
 * nothing, and a call that takes a callback answers onError.
 */
public class AggregateAPIEmpty implements AggregateAPI {

    /**
     * The only way a caller hears back from this class. A null callback is skipped, so pay(infos,
     * null) returns with no answer and no exception.
     */
    private static void notFound(IUnityCallBack callBack) {
        if (callBack != null) {
            callBack.onError("AggregateAPI not found");
        }
    }

    /**
     * The ApplicationEvent calls here and the activity lifecycle calls below keep nothing, so
     * forwarding them has no effect.
     */
    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityBackPressed(Activity activity) {

    }

    /**
     * The result is dropped, and no callback registered through setActivityCallBack is ever run
     * for it.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    /**
     * Permission answers are dropped as well, so a flow waiting for one hears nothing.
     */
    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void copyToClipboard(String info) {

    }

    /**
     * Answers onError, never clipboard text or ""; copyToClipboard above copies nothing.
     */
    @Override
    public void copyFromClipboard(String info, IUnityCallBack callBack) {
        notFound(callBack);
    }

    @Override
    public TaskExecutor getTaskExecutor() {
        // Returns null, not an executor, so any caller that reaches this class has to check for
        // null before running work on it.
        return null;
    }

    @Override
    public boolean isMultiDex() {
        return false;
    }

    /**
     * Configuration passed to init, initWithUnity and setSDKInfo is not kept, so no later call
     * sees it.
     */
    @Override
    public void init(JSONObject info) {

    }

    @Override
    public void initWithUnity(String params) {

    }

    @Override
    public void setSDKInfo(String params) {

    }

    /**
     * The Unity object name is not stored, and no message is ever sent to it.
     */
    @Override
    public void unityRegCallBack(String unityObjName) {

    }

    @Override
    public boolean unityRequestFunctionBool(String functionName) {
        // The three unityRequestFunction getters give false, 0 and "" for any function name, and
        // unityRequestFunction ignores the request.
        return false;
    }

    @Override
    public void unityRequestFunction(String request) {

    }

    @Override
    public int unityRequestFunctionInt(String functionName) {
        return 0;
    }

    @Override
    public String unityRequestFunctionString(String functionName) {
        return "";
    }

    @Override
    public void initRaldaRelSdk(Activity activity) {

    }

    /**
     * The callback is not stored, so it is never called for this requestCode.
     */
    @Override
    public void setActivityCallBack(int requestCode, ActResultRequest.Callback callback) {

    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * Returns false, so ads always count as not initialized; initApplovinMax below answers onError
     * and cannot change that.
     */
    @Override
    public boolean isAdInitialized() {
        return false;
    }

    @Override
    public void initApplovinMax(IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void initBugly(IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void createRewardAd(String positionId) {

    }

    @Override
    public void loadRewardAd(IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * Answers onError through the listener and also returns false, so the caller learns "not
     * ready" either way.
     */
    @Override
    public boolean isRewardAdReady(IUnityCallBack listener) {
        notFound(listener);
        return false;
    }

    @Override
    public void showRewardAd(IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void agreePrivacy(String params) {

    }

    /**
     * The payment fails at once through the listener; no order is created and no pay channel is
     * opened.
     */
    @Override
    public void pay(String infos, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * Pay types are not fetched, and the listener gets onError instead of an empty list.
     */
    @Override
    public void getPayTypes(String infos, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void calibrateTime(String serverTime) {

    }

    /**
     * Each login, bind and phone-verify call from here down to checkIdentity answers onError, and
     * no account is signed in.
     */
    @Override
    public void loginByGuest(String type, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void loginByPwd(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void loginWithPhone(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void loginBySns(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getLoginByToken(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void bindAccount(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getPhoneBindVerify(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void bindAndLoginWithPhone(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void checkPhoneReg(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getPhoneLoginVerify(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void loginByType(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void checkIdentity(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * The event name is dropped; initAppsFlyer below answers onError.
     */
    @Override
    public void logAfEvent(String eventName) {

    }

    @Override
    public void initAppsFlyer(IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getLoginData(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getLoginLastType(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getSnsInfo(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void thirdExtend(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void thirdExtendWithCallback(String params, String event, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * The server is not changed, and getServer below answers onError, so no server can be read
     * back either.
     */
    @Override
    public void updateServer(String params) {

    }

    /**
     * Logout does nothing, as no login is held.
     */
    @Override
    public void loginOut(String param) {

    }

    @Override
    public void getServer(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * No notice is scheduled and the listener hears onError; the remove calls below have nothing
     * to remove.
     */
    @Override
    public void registerLocalNotice(String noticeDataStr, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void removeOneLocalNotification(String type_id) {

    }

    @Override
    public void removeAllLocalNotification() {

    }

    @Override
    public void checkNotifyAuthorization(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void jumpToSystemSetting(String type, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * The push switch is not stored, and getFirebaseToken answers onError, not a token or "".
     */
    @Override
    public void setReceiveRemotePushEnable(boolean enable) {

    }

    @Override
    public void getFirebaseToken(IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * The id getters answer onError, never an empty id, so a caller cannot mistake the missing API
     * for a blank value.
     */
    @Override
    public void getGameId(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getAppId(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getClientIdString(String content, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getClientIdInt(String content, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getCloudId(String content, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * All four sendMessage overloads drop their message.
     */
    @Override
    public void sendMessage(JSONObject jsonData) {

    }

    @Override
    public void sendMessage(String event, JSONObject params) {

    }

    @Override
    public void sendMessage(String event, String content) {

    }

    @Override
    public void sendMessage(String info) {

    }

    /**
     * The survey calls that take a listener answer with onError; survey setup, user info and
     * refresh do nothing.
     */
    @Override
    public void easySurvey(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void getSurveyInfo(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void refreshSurveyInfo(String params) {

    }

    @Override
    public void surveyInit() {

    }

    @Override
    public void surveyUserInfo(String params) {

    }

    @Override
    public void survey(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void surveyUpdate(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * The game is not exited, and the listener gets onError.
     */
    @Override
    public void exitGame(String params, IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * Returns "" for any exception, even null, since the argument is not read.
     */
    @Override
    public String getCallStack(Exception e) {
        return "";
    }

    /**
     * Errors are dropped here; if this class is the AggregateAPI given to AIHelpWrapperImpl, its
     * bad-JSON reports are lost too.
     */
    @Override
    public void sendError(String errorDescribe) {

    }

    @Override
    public void sendError(String errorDescribe, Exception e) {

    }

    /**
     * Logs are dropped as well.
     */
    @Override
    public void sendLog(String log) {

    }

    @Override
    public void getDeviceId(IUnityCallBack listener) {
        notFound(listener);
    }

    /**
     * The AIHelp calls do nothing, and no help screen opens.
     */
    @Override
    public void resetAIHelpUserInfo(String params) {

    }

    @Override
    public void showAIHelp(String params) {

    }

    @Override
    public void setAIHelpUserInfo(String params) {

    }

    @Override
    public void setUserId(String userId) {

    }

    /**
     * Analytics events and properties are dropped.
     */
    @Override
    public void gaTrack(String eventKey) {

    }

    @Override
    public void gaProfileTrack(String key) {

    }

    @Override
    public void sendMessageWithEvent(String event, String message) {

    }

    @Override
    public void setGameId(String gameId) {

    }

    /**
     * The distinct id and the preset properties are not read; both calls answer onError.
     */
    @Override
    public void getTDDistinctId(IUnityCallBack listener) {
        notFound(listener);
    }

    @Override
    public void setCommonProperties(String properties) {

    }

    @Override
    public void getPresetProperties(IUnityCallBack listener) {
        notFound(listener);
    }
}
