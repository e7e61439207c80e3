/*
 * Holds one GA analytics client for the SDK, created lazily on the first getGASDK call from the
 * context, project, game and client ids SDKWrapper holds at that moment, against the international
 * base URL. setUserId always goes through that same client, so it also triggers creation.
 */
package com.alritra.gamesdk.log.gasdk;

import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.logapi.IGASDK;
import com.alritra.gamesdk.api.SDKWrapper;

/**
 * The SDK's own GA analytics instance, made on first use with the ids SDKWrapper holds.
 */
public class GASDKManager {

    private static final GASDKManager sInstance = new GASDKManager();
    private static IGASDK sGASDK;

    public static GASDKManager getInstance() {
        return sInstance;
    }

    private GASDKManager() {
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Once it is built, later
     * changes to SDKWrapper's ids or context are not picked up.
     */
    public static synchronized IGASDK getGASDK() {
        if (sGASDK == null) {
            SDKWrapper wrapper = SDKWrapper.getInstance();
            sGASDK = GASDKFactory.createGASDK(
                    new GAConfiguration.Builder()
                            .withContext(wrapper.getContext())
                            .withBaseUrl(BaseUrl.INTERNATIONAL)
                            .withProjectId(wrapper.getProjectId())
                            .withGameId(wrapper.getGameId())
                            .withClientId(wrapper.getClientId())
                            .build());
        }
        return sGASDK;
    }

    public void setUserId(String uid) {
        getGASDK().setUserId(uid);
    }
}
