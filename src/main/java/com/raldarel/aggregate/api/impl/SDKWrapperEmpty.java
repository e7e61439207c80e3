/*
 * Satisfies the SDKWrapper interface with empty bodies: lifecycle hooks, login, account, server
 * and payment calls all return at once without touching their arguments. Every method that takes
 * an IUnityCallBack leaves it uncalled, so code waiting for onSuccess or onError is never answered
 * through this class. Nothing is stored, so instances hold no state and calls may come in any
 * order.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.SDKWrapper;

public class SDKWrapperEmpty implements SDKWrapper {
    /**
     * Initialization ignores appId, clientId and server, so later calls behave the same whether or
     * not it ran.
     */
    @Override
    public void initSDK(Activity activity,
                        int appId,
                        String clientId,
                        String server) {

    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    /**
     * Both onActivityCreate overloads are empty, so savedInstanceState is discarded as well.
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityStart(Activity activity) {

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
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityBackPressed(Activity activity) {

    }

    /**
     * Permission results are dropped; requestCode, permissions and grantResults are never read.
     */
    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void log(String logStr) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * No login takes place and callBack is left uncalled, here and in each login variant that
     * follows.
     */
    @Override
    public void loginByType(String platformName, IUnityCallBack callBack) {

    }

    @Override
    public void loginBySns(String snsType, IUnityCallBack callBack) {

    }

    @Override
    public void loginByPwd(String userIdOrPhone, String pwd, IUnityCallBack callBack) {

    }

    @Override
    public void loginByGuest(String notUse, IUnityCallBack callBack) {

    }

    @Override
    public void loginWithPhone(String phoneOrTmpId, String codeOrPwd, IUnityCallBack callBack) {

    }

    @Override
    public void bindAndLoginWithPhone(String strPhoneOrTmpId, String codeOrPwd, IUnityCallBack callBack) {

    }

    /**
     * No binding is performed; typeName and uid are ignored and callBack receives nothing.
     */
    @Override
    public void bindAccount(final String typeName, final String uid, final IUnityCallBack callBack) {

    }

    @Override
    public void loginByToken(String jsonStr, IUnityCallBack callBack) {

    }

    /**
     * Logout is ignored, whatever the value of restartApp, so no logout notification is ever
     * sent.
     */
    @Override
    public void logout(String sdkName, boolean restartApp) {

    }

    @Override
    public void checkIdentity(String typeName, IUnityCallBack callBack) {

    }

    @Override
    public void thirdExtend(String jsonStr, IUnityCallBack callBack) {

    }

    @Override
    public void thirdExtendWithCallback(String jsonStr, String event, IUnityCallBack callBack) {

    }

    /**
     * No login data is produced; the callback never receives a value, not even an empty one.
     */
    @Override
    public void getLoginData(IUnityCallBack callBack) {

    }

    @Override
    public void getLoginLastType(IUnityCallBack callBack) {

    }

    @Override
    public void getSnsInfo(String snsType, IUnityCallBack callBack) {

    }

    @Override
    public void getServer(String strIP, IUnityCallBack callBack) {

    }

    @Override
    public void updateServer(String strIP) {

    }

    /**
     * The game is not exited, and callBack hears nothing about it.
     */
    @Override
    public void exitGame(String notUse, IUnityCallBack callBack) {

    }

    /**
     * No payment is made and no result is reported; jsonStr is never parsed, so malformed input
     * raises no error either.
     */
    @Override
    public void pay(String jsonStr, final IUnityCallBack callBack) {

    }

    @Override
    public void checkPhoneReg(String phone, IUnityCallBack callBack) {

    }

    @Override
    public void getPhoneLoginVerify(String phone, IUnityCallBack callBack) {

    }

    @Override
    public void getPhoneBindVerify(String strPhoneOrTmpId, String codeOrPwd, IUnityCallBack callBack) {

    }

    /**
     * Returns no payment types, not even an empty list, because callBack is never called.
     */
    @Override
    public void getPayTypes(String jsonStr, final IUnityCallBack callBack) {

    }
}
