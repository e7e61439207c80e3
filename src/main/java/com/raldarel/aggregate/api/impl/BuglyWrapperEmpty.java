/*
 * No-op BuglyWrapper: init through the callback reports onError with a fixed message, and every
 * other method, the test crashes included, does nothing.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.BuglyWrapper;

public class BuglyWrapperEmpty implements BuglyWrapper {

    @Override
    public void initBugly(IUnityCallBack unityCallBack) {
        if (unityCallBack != null) {
            unityCallBack.onError(("Bugly not found"));
        }
    }

    @Override
    public void initBugly(Activity activity) {

    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void testJavaCrash() {

    }

    @Override
    public void testNativeCrash() {

    }

    @Override
    public void testANRCrash() {

    }

}
