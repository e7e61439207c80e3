package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * A pay channel, created by ThirdSDKManager and registered in PaySDKs under its pay types.
 */
public abstract class SDKPayImpl {

    public abstract void onApplicationCreate(Application application);

    public abstract void onActivityCreate(Activity activity);

    /**
     * Only pay SDKs hear activity destroy.
     */
    public abstract void onActivityDestroy(Activity activity);

    /**
     * Starts the channel's payment of an order the server created.
     */
    public abstract void pay(PayEventData.PayData data);

    /**
     * The channel's order step for the order PayManager created on the SDK server
     * (data.orderInfo); by default it pays it.
     */
    public void order(PayEventData.PayData data) {
        // A channel with its own order step overrides this; otherwise order and pay do the same
        // thing.
        pay(data);
    }
}
