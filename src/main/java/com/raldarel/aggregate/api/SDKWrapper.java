/*
 * Declares login, binding, server, logout, payment and extension operations, most reporting
 * through IUnityCallBack listeners, and inherits both lifecycle event interfaces. Many mirror
 * AggregateAPI methods by name but split its single params string into separate arguments, for
 * example loginByPwd(type, params), bindAccount(typeName, uid) and getPhoneBindVerify(phone,
 * type). logout takes an sdkName and a restartApp flag where AggregateAPI.loginOut takes one
 * string. The factory reflectively builds SDKWrapperImpl around an AggregateAPI and falls back to
 * SDKWrapperEmpty.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.SDKWrapperEmpty;

import java.lang.reflect.Constructor;

/**
 * SDKWrapper的业务接口部分定义
 */
public interface SDKWrapper extends ActivityEvent, ApplicationEvent {
    /**
     * 单机标准支付的支付类型
     */
    String STAND_ALONE_PAY_TYPE = "google.standalone";

    void log(String message);

    // ======================== UserOp ======================== //
    void setUserId(String userId);

    /**
     * 初始化SDK
     */
    void initSDK(Activity activity, int appId, String clientId, String server);

    //账号密码登录
    void loginByPwd(String type, String params, IUnityCallBack listener);

    //游客账号类型
    void loginByGuest(String type, IUnityCallBack listener);

    //轻量级帐号登陆方式
    void loginByType(String type, IUnityCallBack listener);

    //手机号登录
    void loginWithPhone(String type, String params, IUnityCallBack listener);

    //手机号绑定
    void bindAndLoginWithPhone(String phone, String params, IUnityCallBack listener);

    //验证手机号是否注册过
    void checkPhoneReg(String type, IUnityCallBack listener);

    //获取手机登录验证码
    void getPhoneLoginVerify(String type, IUnityCallBack listener);

    //token登录
    void loginByToken(String type, IUnityCallBack listener);

    //获取手机绑定验证码
    void getPhoneBindVerify(String phone, String type, IUnityCallBack listener);

    void getSnsInfo(String type, IUnityCallBack listener);

    void loginBySns(String type, IUnityCallBack listener);

    /**
     * Takes only a listener, whereas AggregateAPI.getLoginData also receives a params string.
     */
    void getLoginData(IUnityCallBack listener);

    void getLoginLastType(IUnityCallBack listener);

    /**
     * Takes the account type and uid as two separate strings rather than one params string.
     */
    void bindAccount(String typeName, String uid, IUnityCallBack listener);

    /**
     * 更新服务区
     */
    void updateServer(String serverInfo);

    /**
     * 获取服务区
     */
    void getServer(String serverInfo, IUnityCallBack listener);

    /**
     * 执行登出动作
     */
    void logout(String sdkName, boolean restartApp);

    /**
     * 身份校验
     */
    void checkIdentity(String typeName, IUnityCallBack listener);

    void exitGame(String params, IUnityCallBack listener);

    void pay(String infos, IUnityCallBack listener);

    void getPayTypes(String params, IUnityCallBack listener);

    void thirdExtend(String paramsJson, IUnityCallBack listener);

    void thirdExtendWithCallback(String params, String event, IUnityCallBack listener);

    /**
     * Uses the same reflective pattern as the other wrapper factories: a constructor taking
     * AggregateAPI, with any Exception logged at debug level and replaced by SDKWrapperEmpty.
     */
    class Factory {
        private static final String TAG = "SDKWrapper.Factory";
        /**
         * Must name a class whose constructor is declared with an AggregateAPI parameter.
         * Otherwise getDeclaredConstructor throws NoSuchMethodException and the fallback is used.
         */
        private static final String CLAZZ_NAME = "com.raldarel.aggregate.api.impl.SDKWrapperImpl";

        public static SDKWrapper create(AggregateAPI aggregateAPI) {
            SDKWrapper wrapper;
            try {
                Constructor constructor = Class.forName(CLAZZ_NAME).getDeclaredConstructor(AggregateAPI.class);
                wrapper = (SDKWrapper) constructor.newInstance(aggregateAPI);
            } catch (Exception e) {
                Log.d(TAG, "create", e);

                wrapper = new SDKWrapperEmpty();
            }

            return wrapper;
        }
    }
}
