/*
 * The calls a login channel gets: ThirdSDKManager passes it the application and activity
 * lifecycle, and login and switchLogin each take a LoginEventData.Login.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * A third-party login channel, created by ThirdSDKManager and registered in LoginSDKs.
 */
public interface SDKLogin {

    void onApplicationCreate(Application application);

    /**
     * ThirdSDKManager calls this first, before onApplicationCreate, while the application is still
     * attaching.
     */
    void onAttachBaseContext(Context context, Application application);

    void onActivityCreate(Activity activity);

    void onConfigurationChanged(Configuration configuration);

    void login(LoginEventData.Login data);

    void switchLogin(LoginEventData.Login data);
}
