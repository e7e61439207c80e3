package com.raldarel.aggregate.api.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldarel.aggregate.api.DataCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local key-value store of the aggregate layer, kept in SharedPreferences. A DataCallBack added for
 * a key is called when that key's value changes, while the listener is registered.
 */
public class DataPreferences {
    private static final String PREFS_NAME = "aggregate_data";
    private final SharedPreferences preferences;
    private final Map<String, DataCallBack> callBacks = new HashMap<>();
    // Held here because SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener = (prefs, key) -> {
        // Called once per changed key; keys without a callback are passed over.
        DataCallBack callBack = callBacks.get(key);
        if (callBack != null) {
            callBack.Callback(key);
        }
    };

    public DataPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean GetBooleanVal(String key) {
        // A missing key reads as false here and as 0 in GetIntVal; a key stored under another type
        // throws ClassCastException.
        return preferences.getBoolean(key, false);
    }

    public int GetIntVal(String key) {
        return preferences.getInt(key, 0);
    }

    public void SetBooleanVal(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void SetIntVal(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void SetStringVal(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stores every value of the JSON object under its key: ints as int, booleans as boolean and
     * anything else as its string form.
     */
    public void AddVals(JSONObject json) throws JSONException {
        // One editor for all keys, so they are written together by a single apply.
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // A number parsed from text comes as Integer only if it fits in int; 3000000000 comes
            // as Long and is kept as the string "3000000000", which GetIntVal cannot read back.
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.apply();
    }

    /**
     * Sets the callback for a key, replacing any earlier one for that key.
     */
    public void AddListen(String key, DataCallBack callBack) {
        callBacks.put(key, callBack);
    }

    public void RegListener() {
        // Until this runs, no DataCallBack added with AddListen is called.
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    public void UnRegListener() {
        preferences.unregisterOnSharedPreferenceChangeListener(changeListener);
    }
}
