/*
 * Declares Bugly setup from an Activity or from Unity, a user id setter and three test methods
 * named for native, Java and ANR crashes. The factory builds BuglyWrapperImpl reflectively and
 * falls back to BuglyWrapperEmpty.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.BuglyWrapperEmpty;

import java.lang.reflect.Constructor;

public interface BuglyWrapper {
    /**
     * 初始化Bugly
     */
    void initBugly(Activity activity);

    void initBugly(IUnityCallBack listener);

    void testNativeCrash();

    void testJavaCrash();

    void testANRCrash();

    void setUserId(String userId);

    /**
     * Unlike the other factories this class has no static modifier. Classes nested in an interface
     * are implicitly static, so it is used the same way.
     */
    class Factory {
        private static final String TAG = "BuglyWrapper.Factory";
        private static final String CLAZZ_NAME = "com.raldarel.aggregate.api.impl.BuglyWrapperImpl";

        public static BuglyWrapper create(AggregateAPI aggregateAPI) {
            BuglyWrapper wrapper;

            try {
                Constructor constructor = Class.forName(CLAZZ_NAME).getDeclaredConstructor(AggregateAPI.class);
                wrapper = (BuglyWrapper) constructor.newInstance(aggregateAPI);
            } catch (Exception e) {
                Log.d(TAG, "create", e);
                wrapper = new BuglyWrapperEmpty();
            }

            return wrapper;
        }
    }
}
