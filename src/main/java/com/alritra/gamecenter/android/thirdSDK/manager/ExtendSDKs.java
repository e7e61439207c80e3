package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDKs that take extension commands, by name ("hwGooglePlay", ...).
 */
public class ExtendSDKs {

    private static final ExtendSDKs sIns = new ExtendSDKs();

    private final Map<String, SDKExtend> mSDKs = new HashMap<>();

    public static ExtendSDKs get() {
        return sIns;
    }

    public void register(String name, SDKExtend sdk) {
        // A second SDK under the same name replaces the first; names are case-sensitive.
        mSDKs.put(name, sdk);
    }

    /**
     * Null when no SDK has this name.
     */
    public SDKExtend getSDK(String name) {
        return mSDKs.get(name);
    }
}
