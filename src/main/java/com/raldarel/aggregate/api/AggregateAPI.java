/*
 * Defines the single facade the game side calls for SDK work: initialization, Unity request
 * dispatch, rewarded ads, payment, login and binding, notifications, analytics, surveys and error
 * reporting. It also inherits the application, activity and clipboard events. Most operations hand
 * their result to an IUnityCallBack listener rather than returning it, while the
 * unityRequestFunction family and a few queries answer synchronously. The nested Factory loads
 * AggregateAPIImpl by name at runtime and falls back to AggregateAPIEmpty, so create() never
 * returns null. Each wrapper factory in this package takes an AggregateAPI as its constructor
 * argument.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.PelnoVia.tool.ActResultRequest;
import com.raldarel.aggregate.api.impl.AggregateAPIEmpty;

import org.json.JSONObject;

public interface AggregateAPI extends ApplicationEvent, ActivityEvent, ClipboardOp {

    /**
     * 获取TaskExecutor
     */
    TaskExecutor getTaskExecutor();

    /**
     * 是否启用了multidex分包方案。
     */
    boolean isMultiDex();

    /**
     * Receives its configuration already parsed as a JSONObject, whereas initWithUnity and
     * setSDKInfo receive theirs as raw strings.
     */
    void init(JSONObject info);

    void initWithUnity(String params);

    void setSDKInfo(String params);

    /**
     * 设置来自Unity的通信Listener
     */
    void unityRegCallBack(String unityObjName);

    /**
     * 来自Unity的同步方法调用
     */
    boolean unityRequestFunctionBool(String request);

    /**
     * Uses the same request-string entry point as unityRequestFunctionBool but gives no result;
     * the Int and String variants below answer in those types.
     */
    void unityRequestFunction(String request);

    int unityRequestFunctionInt(String request);

    String unityRequestFunctionString(String request);

    /**
     * 用户隐私协议同意后，由Java层来初始化SDK
     */
    void initRaldaRelSdk(Activity activity);

    void setActivityCallBack(int requestCode, ActResultRequest.Callback callback);

    void showToast(String msg);

    /**
     * 是否已经初始化了Applovin广告（如果未初始化，则需要初始化）
     */
    boolean isAdInitialized();

    /**
     * 由Java层来初始化Applovin
     */
    void initApplovinMax(IUnityCallBack listener);

    /**
     * Like initApplovinMax and initAppsFlyer, this initializer takes only a listener and no
     * parameters.
     */
    void initBugly(IUnityCallBack listener);

    /**
     * 由Java层来创建激励视频广告对象
     */
    void createRewardAd(String positionId);

    /**
     * Reports loading through the listener, whereas ApplovinMaxWrapper.loadRewardAd returns a
     * boolean instead.
     */
    void loadRewardAd(IUnityCallBack listener);

    /**
     * Returns readiness directly yet still takes a listener, unlike
     * ApplovinMaxWrapper.isRewardAdReady, which takes none.
     */
    boolean isRewardAdReady(IUnityCallBack listener);

    void showRewardAd(IUnityCallBack listener);

    /**
     * 用户同意隐私协议
     */
    void agreePrivacy(String params);

    /**
     * 调用支付接口
     */
    void pay(String infos, IUnityCallBack listener);

    /**
     * 获取该渠道游戏的支付渠道类型
     */
    void getPayTypes(String infos, IUnityCallBack listener);

    // ======================== UserOp ======================== //

    /**
     * 校准服务器时间
     */
    void calibrateTime(String serverTime);

    /**
     * 游客登录，实时服务器登录接口
     */
    void loginByGuest(String type, IUnityCallBack listener);

    /**
     * 帐号密码登录，实时服务器登录接口
     */
    void loginByPwd(String params, IUnityCallBack listener);

    /**
     * 手机号登录，实时服务器登录接口
     */
    void loginWithPhone(String params, IUnityCallBack listener);

    /**
     * 三方帐号登录，实时服务器登录接口
     */
    void loginBySns(String params, IUnityCallBack listener);

    /**
     * 切换服务器登录
     * */
    void getLoginByToken(String params, IUnityCallBack listener);

    /**
     * 第三方账号绑定
     */
    void bindAccount(String params, IUnityCallBack listener);

    /**
     * 手机号获取绑定验证码，实时服务器登录接口
     */
    void getPhoneBindVerify(String params, IUnityCallBack listener);

    /**
     * 手机号绑定并登录
     */
    void bindAndLoginWithPhone(String params, IUnityCallBack listener);

    /**
     * 验证手机号是否注册过
     */
    void checkPhoneReg(String params, IUnityCallBack listener);

    /**
     * 请求手机无帐号登录短信验证码，实时服务器登录接口
     */
    void getPhoneLoginVerify(String params, IUnityCallBack listener);

    /**
     * 轻量级帐号登陆方式
     */
    void loginByType(String params, IUnityCallBack listener);

    /**
     * 身份校验
     */
    void checkIdentity(String params, IUnityCallBack listener);

    /**
     * 记录AppsFlyer事件
     */
    void logAfEvent(String eventName);

    void initAppsFlyer(IUnityCallBack listener);

    /**
     * 获取该渠道游戏的三方登录数据
     */
    void getLoginData(String params, IUnityCallBack listener);

    /**
     * 上次登录的渠道/方式
     */
    void getLoginLastType(String params, IUnityCallBack listener);

    /**
     * 获取第三方平台信息
     */
    void getSnsInfo(String params, IUnityCallBack listener);

    /**
     * 第三方扩展接口
     */
    void thirdExtend(String params, IUnityCallBack listener);

    /**
     * A variant of thirdExtend that carries an event string alongside the params.
     */
    void thirdExtendWithCallback(String params, String event, IUnityCallBack listener);

    /**
     * 切换服务器
     */
    void updateServer(String params);

    /**
     * 帐号登出
     */
    void loginOut(String param);

    /**
     * 获取服务器列表
     */
    void getServer(String params, IUnityCallBack listener);

    /**
     * 注册本地通知
     */
    void registerLocalNotice(String noticeDataStr, IUnityCallBack listener);

    /**
     * 移除本地通知 ,根据类型
     */
    void removeOneLocalNotification(String type_id);

    /**
     * 移除本地通知，全部
     */
    void removeAllLocalNotification();

    /**
     * 判断通知权限是否已经打开
     */
    void checkNotifyAuthorization(String params, IUnityCallBack listener);

    /**
     * 打开应用设置中对应条目
     */
    void jumpToSystemSetting(String type, IUnityCallBack listener);

    void setReceiveRemotePushEnable(boolean enable);

    void getFirebaseToken(IUnityCallBack listener);

    /**
     * 获取游戏Id
     */
    void getGameId(String params, IUnityCallBack listener);

    void getAppId(String params, IUnityCallBack listener);

    // ======================== SDKOp ======================== //

    /**
     * 获取用户的唯一ID
     */
    void getClientIdString(String content, IUnityCallBack listener);

    /**
     * Takes the same inputs as getClientIdString. Both variants return void, so the id form named
     * by the suffix can only come back through the listener.
     */
    void getClientIdInt(String content, IUnityCallBack listener);

    void getCloudId(String content, IUnityCallBack listener);

    /**
     * 客户端数据
     */
    void sendMessage(JSONObject jsonData);

    /**
     * The four sendMessage overloads differ only in parameter types. A call with a bare null
     * argument, such as sendMessage(null) or sendMessage(event, null), is therefore ambiguous and
     * needs a cast to compile.
     */
    void sendMessage(String event, JSONObject params);

    void sendMessage(String event, String content);

    void sendMessage(String info);

    // ======================== EasySurvey ======================== //

    /**
     * 打开调查问卷
     */
    void easySurvey(String params, IUnityCallBack listener);

    /**
     * 获取问卷信息
     */
    void getSurveyInfo(String params, IUnityCallBack listener);

    /**
     * 提交问卷结果
     */
    void refreshSurveyInfo(String params);

    // ======================== Survey ======================== //

    //初始化问卷
    void surveyInit();

    //更新用户当前信息
    void surveyUserInfo(String params);

    //判断是否有新的问卷
    void survey(String params, IUnityCallBack listener);

    //打开或者更新问卷
    void surveyUpdate(String params, IUnityCallBack listener);

    //退出游戏
    void exitGame(String params, IUnityCallBack listener);

    // ======================== UtilsOp ======================== //

    /**
     * 获取异常的调用栈内容
     */
    String getCallStack(Exception e);

    /**
     * Overloaded with and without the Exception that caused the error.
     */
    void sendError(String errorDescribe);

    void sendError(String errorDescribe, Exception e);

    /**
     * 发送log
     */
    void sendLog(String log);

    // ======================== FirebaseAnalytics ======================== //

    /**
     * 获取FirebaseAnalytics登陆设备id
     */
    void getDeviceId(IUnityCallBack listener);

    void resetAIHelpUserInfo(String params);

    void showAIHelp(String params);

    void setAIHelpUserInfo(String params);

    // ======================== GameAnalytics ======================== //
    void setUserId(String userId);

    /**
     * Takes only an event key; GASDKWrapper.track also has an overload with event type and
     * properties.
     */
    void gaTrack(String eventKey);

    /**
     * Takes a single key, whereas GASDKWrapper.profileTrack takes a profile type and properties.
     */
    void gaProfileTrack(String key);

    // ======================== ThinkingAnalytics ======================== //

    //Client Event
    void sendMessageWithEvent(String event, String message);

    void setGameId(String gameId);
    /**
     * 获取TD登陆设备id
     */
    void getTDDistinctId(IUnityCallBack listener);

    //注册SuperProperties
    void setCommonProperties(String properties);

    /**
     * Takes only a listener, so the preset properties can come back only through it.
     */
    void getPresetProperties(IUnityCallBack listener);

    /**
     * As a class nested in an interface it is implicitly public and static, so callers write
     * AggregateAPI.Factory.create().
     */
    static class Factory {
        /**
         * This name is resolved by Class.forName at runtime. Renaming or moving the implementation
         * class without updating the string makes every create() return the fallback.
         */
        static final String CLAZZ_NAME = "com.raldarel.aggregate.api.impl.AggregateAPIImpl";
        static final String TAG = "AggregateAPI.Factory";

        /**
         * 创建业务逻辑实现类实例的时候，即使出异常也不会使程序崩溃，
         * 而是返回空实现方法，如此可以保证上层做到逻辑无感知。
         */
        public static AggregateAPI create() {
            // Every path below assigns this before the return, so the null initial value is never
            // returned.
            AggregateAPI aggregateAPI = null;
            try {
                Class clazz = Class.forName(Factory.CLAZZ_NAME);
                // Class.newInstance needs an accessible no-argument constructor. A missing
                // constructor, an exception thrown by it, or a class that is not an AggregateAPI
                // (ClassCastException) each raises an Exception and lands in the catch block.
                aggregateAPI = (AggregateAPI) clazz.newInstance();
            } catch (Exception e) {
                // Logs at debug level with the throwable attached, then continues with the
                // fallback instead of rethrowing.
                Log.d(Factory.TAG, "create", e);

                aggregateAPI = new AggregateAPIEmpty();
            }

            return aggregateAPI;
        }
    }
}
