/*
 * Reads a login reply into a LoginInfo plus the exit SDK name, after ApiResult has taken the code
 * and info.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.model.data.LoginInfo;

import org.json.JSONObject;

/**
 * A login reply: {"result":{"code":0,"userId":N,"authInfo":"...","isCreate":0|1,"appId":"...",
 * "userName":"...","mobile":"...","snsId":"...","exitSDK":"..."}}.
 */
public class LoginResult extends ApiResult {

    public LoginInfo loginInfo;
    /**
     * Name of the SDK whose exit the game should use; empty for none.
     */
    public String exitSDK;

    @Override
    public LoginResult parse(JSONObject o) {
        super.parse(o);
        // Built even for a failed reply or one without "result". In that case result is the empty
        // object, so every field becomes "" from optString rather than null.
        loginInfo = new LoginInfo();
        loginInfo.userId = result.optString("userId");
        loginInfo.authorCode = result.optString("authInfo");
        loginInfo.appId = result.optString("appId");
        loginInfo.userName = result.optString("userName");
        loginInfo.mobile = result.optString("mobile");
        loginInfo.snsId = result.optString("snsId");
        exitSDK = result.optString("exitSDK");
        return this;
    }
}
