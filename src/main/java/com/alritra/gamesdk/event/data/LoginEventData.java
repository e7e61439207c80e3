package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * Data of the login requests handed to the login SDKs.
 */
public class LoginEventData {

    /**
     * One login (or extension command) request: who asks, through which SDK, and where the
     * answer goes.
     */
    public static class Login {
        public Context context;
        /**
         * Name the login SDK is registered under, e.g. "hwGuest".
         */
        public String sdkName;
        /**
         * LoginManager.newLogin fills this, always with sdk_login_type; the presence of
         * sdk_sns_sign_in marks an SNS sign-in.
         */
        public HashMap<String, String> extras;
        /**
         * Null for an SNS sign-in; login listeners still get every non-SNS answer.
         */
        public SDKCallBack.Login login;
        /**
         * Extension command (JSON) for SDKExtend.command, and where its answer goes.
         */
        public String thirdExtendInfo;
        public SDKCallBack.Extend extend;
    }
}
