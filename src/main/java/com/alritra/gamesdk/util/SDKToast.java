package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Short toasts from any thread; shown on the main looper.
 */
public class SDKToast {

    public static void Toast(final String msg) {
        // A new Handler each call; the context is read when the toast runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(SDKWrapper.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
