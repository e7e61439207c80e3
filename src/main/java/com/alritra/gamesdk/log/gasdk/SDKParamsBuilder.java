package com.alritra.gamesdk.log.gasdk;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.UUID;

/**
 * GA event parameters that start with the SDK's common ones (SDK version, app id).
 */
public class SDKParamsBuilder extends ParamsBuilder {

    private static final String SDK_CLIENT_VERSION = "1.0.0";

    /**
     * Each call starts a fresh builder, and the app id is read at that moment, so events built
     * earlier carry the value SDKWrapper held then.
     */
    public static SDKParamsBuilder newInstance() {
        SDKParamsBuilder builder = new SDKParamsBuilder();
        builder.append("sdk_c_version", SDK_CLIENT_VERSION);
        builder.append("sdk_app_id", SDKWrapper.getInstance().getAppId());
        return builder;
    }

    public static String getSdkClientVersion() {
        return SDK_CLIENT_VERSION;
    }

    /**
     * A new id that ties together the events of one order.
     */
    public static String getOrderTrackId() {
        return UUID.randomUUID().toString();
    }
}
