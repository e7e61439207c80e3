package com.alritra.gamesdk.util;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Folders and files the SDK keeps under the app's files dir.
 */
public class SDKBufDir {

    private static final String ACCOUNT_DB_DIR = "alritra_account";

    /**
     * The account database folder, with a trailing separator; created when missing.
     */
    public static String getAccountDBDir(Context context) {
        // The trailing separator lets callers append names directly.
        return createDir(context.getFilesDir().getAbsolutePath() + File.separator + ACCOUNT_DB_DIR + File.separator);
    }

    /**
     * The account database folder of one app id, inside the default one.
     */
    public static String getAccountDBDir(Context context, String appId) {
        // A null appId makes a folder named "null".
        return createDir(getAccountDBDir(context) + appId + File.separator);
    }

    /**
     * The whole text of a UTF-8 file; "" when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            // java.nio.file.Files needs API 26 or newer.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            SDKLog.e("readFile failed: " + path, e);
            return "";
        }
    }

    private static String createDir(String dir) {
        File file = new File(dir);
        // exists is also true for a plain file of that name. A failed mkdirs is only logged, and
        // the path is returned anyway.
        if (!file.exists() && !file.mkdirs()) {
            SDKLog.e("SDKBufDir create dir failed: " + dir);
        }
        return dir;
    }
}
