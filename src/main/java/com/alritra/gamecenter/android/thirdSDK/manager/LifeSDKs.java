/*
 * Holds the lifecycle listeners that SDKAPI loops over on resume, pause and activity results.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDKs that follow the activity lifecycle, in registration order.
 */
public class LifeSDKs {

    private static final LifeSDKs sIns = new LifeSDKs();

    private final List<SDKLife> mSDKs = new ArrayList<>();

    public static LifeSDKs get() {
        return sIns;
    }

    /**
     * No duplicate check: an SDK registered twice hears each call twice.
     */
    public void register(SDKLife sdk) {
        mSDKs.add(sdk);
    }

    public List<SDKLife> getSDKs() {
        return mSDKs;
    }
}
