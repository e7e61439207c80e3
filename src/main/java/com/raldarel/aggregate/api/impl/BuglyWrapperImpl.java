/*
 * Drives Bugly crash reporting. Both init overloads call CrashReport.initCrashReport with the
 * application context and the configured app id; the callback version first finds the host
 * activity and reports success or error with that id. The other methods set the user id or trigger
 * test Java, native and ANR crashes, logging each call when DEBUG is on.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.BuglyWrapper;
import com.raldarel.aggregate.api.utils.ReflectionHelper;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyWrapperImpl implements BuglyWrapper {
    private static final String TAG = "BuglyWrapperImpl";
    /**
     * Read once at class load from Android's log level for TAG, so changing that level takes
     * effect only in a new process.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private final AggregateAPI aggregateAPI;

    public BuglyWrapperImpl(final AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    @Override
    public void initBugly(IUnityCallBack unityCallBack) {
        if (DEBUG) Log.d(TAG, "initBugly");
        Activity activity = ReflectionHelper.getCocosCreatorActivity();
        if (activity == null) {
            if (unityCallBack != null) {
                unityCallBack.onError(AggregateConstant.BUGLY_APP_ID);
            }
            return;
        }
        Context context = activity.getApplicationContext();
        // The third argument false turns off Bugly's debug mode.
        CrashReport.initCrashReport(context, AggregateConstant.BUGLY_APP_ID, false);
        if (unityCallBack != null) {
            unityCallBack.onSuccess(AggregateConstant.BUGLY_APP_ID);
        }
    }

    @Override
    public void initBugly(Activity activity) {
        CrashReport.initCrashReport(activity.getApplicationContext(), AggregateConstant.BUGLY_APP_ID, false);
    }

    @Override
    public void setUserId(String userId) {
        if (DEBUG) Log.d(TAG, "setUserId userId: " + userId);
        CrashReport.setUserId(userId);
    }

    /**
     * Each test method makes Bugly trigger a real crash of its kind so that reporting can be
     * checked; the app goes down.
     */
    @Override
    public void testJavaCrash() {
        if (DEBUG) Log.d(TAG, "testJavaCrash");
        CrashReport.testJavaCrash();
    }

    @Override
    public void testNativeCrash() {
        if (DEBUG) Log.d(TAG, "testNativeCrash");
        CrashReport.testNativeCrash();
    }

    @Override
    public void testANRCrash() {
        if (DEBUG) Log.d(TAG, "testANRCrash");
        CrashReport.testANRCrash();
    }
}
