package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Reads the app's resources by name, so the SDK needs no R class of the app.
 */
public class ResourceUtil {

    /**
     * The string resource with this name; "" when the app has none.
     */
    public static String getString(Context context, String name) {
        // getIdentifier gives 0 for an unknown name; that yields "" rather than a
        // NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
