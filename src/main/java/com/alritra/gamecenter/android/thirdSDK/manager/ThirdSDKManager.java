package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates the third SDKs this build carries (string array "alritra_third_sdks", full class
 * names) and passes the application and activity callbacks on to them. Each SDK registers itself
 * in the LoginSDKs/PaySDKs/LifeSDKs/... registries from its onApplicationCreate.
 */
public class ThirdSDKManager {

    /**
     * Each entry is a full class name with an accessible no-arg constructor.
     */
    private static final String THIRD_SDKS = "alritra_third_sdks";
    /**
     * Pay types whose payback comes from the client; none is configured in this build.
     */
    private static final String SPECIAL_PAY_TYPES = "alritra_special_pay_types";

    private static ThirdSDKManager sIns;

    /**
     * Set by onAttachBaseContext, then replaced by the Application in onApplicationCreate; null
     * until one of them runs.
     */
    private Context mContext;
    private List<Object> mSDKs;

    public static synchronized ThirdSDKManager getIns() {
        if (sIns == null) {
            sIns = new ThirdSDKManager();
        }
        return sIns;
    }

    private ThirdSDKManager() {
    }

    /**
     * A string resource of the app by name; "" when there is none.
     */
    public static String getString(String key) {
        // Needs the context, so it works only after onAttachBaseContext or onApplicationCreate.
        return ResourceUtil.getString(getIns().getContext(), key);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Android calls attachBaseContext before the application's onCreate, so the SDKs are created
     * by whichever of the two comes first.
     */
    public void onAttachBaseContext(Context context, Application application) {
        // Set before getSDKs, which reads the class list through this context.
        mContext = context;
        // Only login SDKs get attachBaseContext.
        for (Object sdk : getSDKs()) {
            if (sdk instanceof SDKLogin) {
                ((SDKLogin) sdk).onAttachBaseContext(context, application);
            }
        }
    }

    public void onApplicationCreate(Application application) {
        // The Application replaces the base context; the SDK list is not read again once it
        // exists.
        mContext = application;
        for (Object sdk : getSDKs()) {
            if (sdk instanceof SDKLogin) {
                ((SDKLogin) sdk).onApplicationCreate(application);
            } else if (sdk instanceof SDKPayImpl) {
                ((SDKPayImpl) sdk).onApplicationCreate(application);
            }
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Like every method here that walks the SDKs, it needs the context set first so the list
        // can be read.
        for (Object sdk : getSDKs()) {
            if (sdk instanceof SDKLogin) {
                ((SDKLogin) sdk).onConfigurationChanged(configuration);
            }
        }
    }

    public void onActCreate(Activity activity) {
        for (Object sdk : getSDKs()) {
            // else-if: an object that is both SDKLogin and SDKPayImpl gets only the login call in
            // each of these methods.
            if (sdk instanceof SDKLogin) {
                ((SDKLogin) sdk).onActivityCreate(activity);
            } else if (sdk instanceof SDKPayImpl) {
                ((SDKPayImpl) sdk).onActivityCreate(activity);
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        for (Object sdk : getSDKs()) {
            if (sdk instanceof SDKPayImpl) {
                ((SDKPayImpl) sdk).onActivityDestroy(activity);
            }
        }
    }

    /**
     * A new list on every call; it is empty when the app defines no such array.
     */
    public List<String> getSpecialPayType() {
        return getStringArray(SPECIAL_PAY_TYPES);
    }

    /**
     * Created once, by reflection through each class's no-arg constructor. A class that cannot be
     * created is logged and left out.
     */
    private synchronized List<Object> getSDKs() {
        // The list is built once, on the first call; a class that failed stays out for the life of
        // the process.
        if (mSDKs == null) {
            mSDKs = new ArrayList<>();
            for (String className : getStringArray(THIRD_SDKS)) {
                try {
                    // Any exception is caught, ClassNotFoundException included, so one missing SDK
                    // does not stop the others from being created.
                    mSDKs.add(Class.forName(className).getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    // The name is logged so a missing or broken SDK class can be found.
                    SDKLog.e("create third SDK failed: " + className, e);
                }
            }
        }
        return mSDKs;
    }

    /**
     * A string-array resource of the app by name; empty when there is none.
     */
    private List<String> getStringArray(String name) {
        // The array is looked up by name at runtime, so an app without it still works;
        // getIdentifier answers 0 then.
        int id = mContext.getResources().getIdentifier(name, "array", mContext.getPackageName());
        if (id == 0) {
            return new ArrayList<>();
        }
        // A modifiable copy, not the fixed-size list Arrays.asList returns.
        return new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(id)));
    }
}
