package com.alritra.gamesdk.login.model.data;

/**
 * The logged-in account, as the SDK server described it.
 */
public class LoginInfo {
    /**
     * Text even when the server sends a number.
     */
    public String userId;
    /**
     * The login's auth code; it also serves as a token for a later token login.
     */
    public String authorCode;
    public String appId;
    public String userName;
    public String mobile;
    public String snsId;
}
