/*
 * Template for third-party login: login creates a track id, sends a login-start analytics event,
 * registers the caller's callback with SDKCallBacks and hands a filled LoginEventData.Login to the
 * subclass's login(Login). logoutAccount(String) ignores the SDK name and defers to the subclass's
 * no-argument logout.
 */
package com.raldarel.aggregate.api.impl;

import android.content.Context;

import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.UUID;

abstract class BaseThirdAuth implements ThirdAuth {

    abstract Type getType();

    @Override
    public boolean login(Context context, String sdkName, SDKCallBack.Login callBack) {

        HashMap<String, String> extras = new HashMap<>();
        // "P" replaces the first character of a random UUID string, so the id keeps the
        // 36-character UUID length.
        String loginTrackId = "P" + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", loginTrackId);
        extras.put("sdk_interface_type", interfaceType);

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_channel_type", sdkName)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        SDKLog.i("login begin"+sdkName);
        // Clears the social callback hook, then adds callBack as a login listener so the result of
        // this attempt can reach the caller.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callBack);
        LoginEventData.Login login = new LoginEventData.Login();
        login.login = callBack;
        login.sdkName = sdkName;
        login.context = context;
        login.extras = extras;
        login(login);
        SDKLog.i("third SDK Login:[" + sdkName + "]");

        SDKLog.i("login end");
        // Returns true whatever the outcome; the login result is delivered through callBack.
        return true;
    }

    protected abstract void login(LoginEventData.Login login);

    @Override
    public void logoutAccount(String sdkName) {
        logoutAccount();
    }

    protected abstract void logoutAccount();

}
