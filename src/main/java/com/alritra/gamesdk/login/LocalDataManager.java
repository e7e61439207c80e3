/*
 * Keeps the device's guest id in private SharedPreferences, opened through SDKWrapper's context.
 * The same id comes back on every launch until the app's data is cleared.
 */
package com.alritra.gamesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.UUID;

/**
 * Login data kept on the device.
 */
public class LocalDataManager {

    private static final String PREFS = "alritra_login";
    private static final String KEY_GUEST = "guest";

    private static LocalDataManager sIns;

    public static synchronized LocalDataManager getIns() {
        if (sIns == null) {
            sIns = new LocalDataManager();
        }
        return sIns;
    }

    private LocalDataManager() {
    }

    /**
     * The device's guest id: made once (a random UUID without dashes) and kept.
     */
    public synchronized String getLocalGuest() {
        SharedPreferences prefs = SDKWrapper.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guest = prefs.getString(KEY_GUEST, "");
        // A missing or empty stored value means no id exists yet. apply writes the new one to disk
        // in the background. Synchronized stops two callers from each making a different id.
        if (guest.isEmpty()) {
            guest = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_GUEST, guest).apply();
        }
        return guest;
    }
}
