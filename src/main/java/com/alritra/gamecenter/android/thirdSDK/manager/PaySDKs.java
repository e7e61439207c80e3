package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay SDKs by pay type ("googleiab.v3", ...).
 */
public class PaySDKs {

    private static final PaySDKs sIns = new PaySDKs();

    private final Map<String, SDKPayImpl> mSDKs = new HashMap<>();

    public static PaySDKs get() {
        return sIns;
    }

    public void register(String payType, SDKPayImpl sdk) {
        // One SDK may register under several pay types; a later SDK for the same pay type replaces
        // the earlier one.
        mSDKs.put(payType, sdk);
    }

    /**
     * Null when no SDK serves this pay type.
     */
    public SDKPayImpl getSDK(String payType) {
        return mSDKs.get(payType);
    }
}
