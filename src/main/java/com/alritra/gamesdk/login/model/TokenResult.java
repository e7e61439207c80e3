package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.data.ApiResult;

import org.json.JSONObject;

/**
 * A reply that hands out a login token (result.token), e.g. the guest sign-in.
 */
public class TokenResult extends ApiResult {

    public String token;

    @Override
    public TokenResult parse(JSONObject o) {
        super.parse(o);
        // An empty string when the reply has no token or no "result".
        token = result.optString("token");
        return this;
    }
}
