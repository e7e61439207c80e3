/*
 * Parses JSON text into the given class with a new Gson for each call.
 */
package com.alritra.gamesdk.util;

import com.google.gson.Gson;

public class Util {

    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
