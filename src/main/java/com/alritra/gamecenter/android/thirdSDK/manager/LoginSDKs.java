package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * The login SDKs by name ("hwGuest", ...).
 */
public class LoginSDKs {

    private static final LoginSDKs sIns = new LoginSDKs();

    private final Map<String, SDKLogin> mSDKs = new HashMap<>();

    public static LoginSDKs get() {
        return sIns;
    }

    public void register(String name, SDKLogin sdk) {
        // A second SDK under the same name replaces the first.
        mSDKs.put(name, sdk);
    }

    /**
     * Null when no login SDK has this name.
     */
    public SDKLogin getSDK(String name) {
        return mSDKs.get(name);
    }
}
