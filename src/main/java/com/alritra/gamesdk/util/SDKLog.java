package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * The SDK's log, under the tag "AlriTraSDK". Messages may be null (e.g. an exception without a
 * message); they are logged as "null".
 */
public class SDKLog {

    private static final String TAG = "AlriTraSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * The sub-tag goes in front of the message, e.g. "[REQUEST] ...".
     */
    public static void i(String tag, String msg) {
        // Concatenation prints a null tag or message as "null" too, like String.valueOf above.
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        // Passing the throwable logs its stack trace after the message.
        Log.e(TAG, String.valueOf(msg), t);
    }
}
