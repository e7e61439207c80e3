/*
 * Declares AppsFlyer setup, either from an Activity or from Unity with a listener, and event
 * logging. The factory reflectively builds AppsFlyerWrapperImpl around the given AggregateAPI and
 * otherwise falls back to AppsFlyerWrapperEmpty.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.AppsFlyerWrapperEmpty;

import java.lang.reflect.Constructor;

public interface AppsFlyerWrapper {

    /**
     * 使用Activity初始化AppsFlyer
     */
    void initAppsFlyer(Activity activity);

    /**
     * 提供给Unity初始化的接口
     */
    void initAppsFlyer(IUnityCallBack listener);

    void logAfEvent(String params);

    static class Factory {
        private static final String TAG = "AppsFlyerWrapper";
        private static final String CLAZZ_NAME = "com.raldarel.aggregate.api.impl.AppsFlyerWrapperImpl";

        public static AppsFlyerWrapper create(AggregateAPI aggregateAPI) {
            AppsFlyerWrapper wrapper;
            try {
                Constructor constructor = Class.forName(CLAZZ_NAME).getDeclaredConstructor(AggregateAPI.class);
                // The aggregateAPI argument is passed to the constructor unchanged; a null value
                // is not rejected here.
                wrapper = (AppsFlyerWrapper) constructor.newInstance(aggregateAPI);
            } catch (Exception e) {
                Log.d(TAG, "create", e);
                wrapper = new AppsFlyerWrapperEmpty();
            }

            return wrapper;
        }
    }
}
