package com.alritra.gamesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * In light mode the game draws no SDK login screens and reads the login from here: the last
 * login's data (the server's login reply) and its type, kept in the app's preferences.
 */
public class LightModeHelper {

    private static final String PREFS = "alritra_light_mode";
    private static final String KEY_DATA = "login_data";
    private static final String KEY_TYPE = "login_type";

    /**
     * Created lazily; getInstance is synchronized so only one instance is made.
     */
    private static LightModeHelper sIns;

    public static synchronized LightModeHelper getInstance() {
        if (sIns == null) {
            sIns = new LightModeHelper();
        }
        return sIns;
    }

    private LightModeHelper() {
    }

    /**
     * Keeps a successful login; only in light mode.
     */
    public void saveLogin(String data, String type) {
        // Outside light mode nothing is written, so a login saved earlier is kept as it is.
        if (SDKWrapper.getInstance().isLightMode()) {
            // One editor writes both keys, so data and type change together; apply writes in the
            // background.
            prefs().edit().putString(KEY_DATA, data).putString(KEY_TYPE, type).apply();
        }
    }

    /**
     * Forgets the login data (logout); the last login type stays.
     */
    public void clearLoginData() {
        // Only the data key is removed; getLastLoginType still answers after logout.
        prefs().edit().remove(KEY_DATA).apply();
    }

    /**
     * "" when there is none.
     */
    public String getLoginData() {
        return prefs().getString(KEY_DATA, "");
    }

    /**
     * "" when there is none.
     */
    public String getLastLoginType() {
        return prefs().getString(KEY_TYPE, "");
    }

    private SharedPreferences prefs() {
        // Needs SDKWrapper's context; Android caches preferences by name, so each call reaches the
        // same store.
        return SDKWrapper.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
