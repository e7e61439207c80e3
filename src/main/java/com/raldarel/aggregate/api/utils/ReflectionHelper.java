package com.raldarel.aggregate.api.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Reaches into the Cocos engine by name, so the aggregate layer needs no compile-time link to it.
 */
public class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    /**
     * The engine's current activity (com.cocos.lib.GlobalObject.getActivity()), or null when it
     * cannot be had.
     */
    public static Activity getCocosCreatorActivity() {
        try {
            // The method is static, hence invoke(null). A missing class or method, or a
            // non-Activity result, is logged and gives null, so callers must check for null.
            return (Activity) Class.forName("com.cocos.lib.GlobalObject").getMethod("getActivity").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "getCocosCreatorActivity", e);
            return null;
        }
    }
}
