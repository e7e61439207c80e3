/*
 * No-op AppsFlyerWrapper: callback-based init reports onError with a fixed message, while the
 * Activity init and event logging do nothing.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AppsFlyerWrapper;

public class AppsFlyerWrapperEmpty implements AppsFlyerWrapper {

    @Override
    public void initAppsFlyer(IUnityCallBack unityCallBack) {
        if (unityCallBack != null) {
            unityCallBack.onError(("AppsFlyer not found"));
        }
    }

    @Override
    public void initAppsFlyer(Activity activity) {

    }

    @Override
    public void logAfEvent(String eventName) {

    }

}
