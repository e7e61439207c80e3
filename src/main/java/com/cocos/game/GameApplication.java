/*
 * Forwards the application's lifecycle callbacks to Interface. Each forward happens after the
 * superclass call, so the base Application state is set up before the framework sees it.
 */
package com.cocos.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.PelnoVia.Interface;

/**
 * Application的生命周期管理
 * */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Interface.onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Interface.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Android calls attachBaseContext before onCreate, so Interface receives the base context
        // before onApplicationCreate runs.
        super.attachBaseContext(base);
        //将Context上下文传递给框架
        Interface.onApplicationAttachBaseContext(this, base);
    }
}
