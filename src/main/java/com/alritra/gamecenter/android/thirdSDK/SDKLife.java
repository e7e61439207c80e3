package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

/**
 * A third SDK that follows the activity lifecycle; registered in LifeSDKs.
 */
public interface SDKLife {

    /**
     * Every registered SDK gets every result, so each must pick out its own request codes.
     */
    void onActivityResult(GameEventData.ActivityResult result);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
