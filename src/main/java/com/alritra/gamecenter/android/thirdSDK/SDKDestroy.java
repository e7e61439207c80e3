package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * A third SDK told when the game exits; registered in DestroySDKs.
 */
public interface SDKDestroy {

    /**
     * SDKAPI.exit passes one Login that holds the context and the game's content.
     */
    void exit(LoginEventData.Login... data);
}
