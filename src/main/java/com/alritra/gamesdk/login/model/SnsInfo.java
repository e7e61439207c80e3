package com.alritra.gamesdk.login.model;

/**
 * An account of a login platform (SNS): the platform type (e.g. "tyGuest"), the account's id on
 * it, and the token the platform's sign-in gave, which proves the account to the SDK server.
 * Read and written as JSON with Gson.
 */
public class SnsInfo {
    public String type;
    /**
     * For the guest SDK this is the device's guest id from LocalDataManager.
     */
    public String snsId;
    public String token;
}
