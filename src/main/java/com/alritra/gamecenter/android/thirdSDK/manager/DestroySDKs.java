/*
 * Keeps the exit listeners by name for SDKAPI.exit, which tells each in turn.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDKs told when the game exits, by name.
 */
public class DestroySDKs {

    private static final DestroySDKs sIns = new DestroySDKs();

    /**
     * LinkedHashMap keeps registration order for the exit calls; registering a taken name replaces
     * that SDK but keeps its first position.
     */
    private final Map<String, SDKDestroy> mSDKs = new LinkedHashMap<>();

    public static DestroySDKs get() {
        return sIns;
    }

    public void register(String name, SDKDestroy sdk) {
        mSDKs.put(name, sdk);
    }

    public Collection<SDKDestroy> getSDKs() {
        return mSDKs.values();
    }
}
