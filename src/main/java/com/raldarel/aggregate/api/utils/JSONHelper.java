package com.raldarel.aggregate.api.utils;

import com.google.gson.Gson;

/**
 * JSON to and from plain objects, with Gson.
 */
public class JSONHelper {
    /**
     * Gson instances are thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
