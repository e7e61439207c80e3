package com.alritra.gamesdk.api;

/**
 * State of the proxy mode, in which pay goes through a proxy server with the proxy's own ids.
 * Only a proxy login SDK enters it and this build carries none, so the mode stays off and the
 * proxy values stay empty.
 */
public class HKProxySDKManager {

    private static final HKProxySDKManager sIns = new HKProxySDKManager();

    /**
     * Final fields: nothing in this class can turn proxy mode on.
     */
    private final boolean mProxyMode = false;
    private final String mUserId = "";
    /**
     * The proxy values are empty strings, not null, so callers need no null check.
     */
    private final String mProxyServerHost = "";
    private final String mAppId = "";
    private final String mGameId = "";
    private final String mClientId = "";
    private final String mAuthCode = "";

    public static HKProxySDKManager ins() {
        return sIns;
    }

    private HKProxySDKManager() {
    }

    /**
     * Always false in this build.
     */
    public boolean isProxyMode() {
        return mProxyMode;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getProxyServerHost() {
        return mProxyServerHost;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getAuthCode() {
        return mAuthCode;
    }
}
