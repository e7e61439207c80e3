/*
 * Receiver of the host Application's lifecycle calls, each given the Application the call came
 * from.
 */
package com.raldarel.aggregate.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle events forwarded from the host Application.
 */
public interface ApplicationEvent {
    void onApplicationCreate(Application application);

    /**
     * Mirrors attachBaseContext, which Android calls before onCreate.
     */
    void onApplicationAttachBaseContext(Application application, Context context);

    void onConfigurationChanged(Application application, Configuration newConfig);
}
