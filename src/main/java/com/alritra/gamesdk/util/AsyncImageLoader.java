package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Image loading of the SDK's own screens: it keeps the context and the name of the image shown
 * until one is loaded. This build has no SDK screen that loads an image.
 */
public class AsyncImageLoader {

    /**
     * Made when the class loads; the fields stay null until init.
     */
    private static final AsyncImageLoader sInstance = new AsyncImageLoader();

    private Context mContext;
    private String mDefaultImageName;

    public static AsyncImageLoader getInstance() {
        return sInstance;
    }

    private AsyncImageLoader() {
    }

    public void init(Context context, String defaultImageName) {
        // The static instance keeps this context for the whole process.
        mContext = context;
        mDefaultImageName = defaultImageName;
    }
}
