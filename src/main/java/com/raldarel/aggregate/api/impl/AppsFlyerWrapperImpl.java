/*
 * Starts the AppsFlyer SDK with the configured dev key and forwards app events to it. Both init
 * overloads store the application context that logAfEvent later passes to logEvent, so one of them
 * must run first. logAfEvent takes one JSON string and splits it into an event name and a
 * parameter map.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.AppsFlyerWrapper;
import com.raldarel.aggregate.api.utils.ReflectionHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerWrapperImpl implements AppsFlyerWrapper {

    /**
     * Application context captured by either init overload; null until one of them runs.
     */
    private Context context;
    private static final String TAG = "BuglyWrapperImpl";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private final AggregateAPI aggregateAPI;

    public AppsFlyerWrapperImpl(final AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    /**
     * Finds the host activity through ReflectionHelper; without one it reports onError and the SDK
     * is not started.
     */
    @Override
    public void initAppsFlyer(IUnityCallBack unityCallBack) {
        // The error and success callbacks carry the Bugly app id, not an AppsFlyer value.
        Activity activity = ReflectionHelper.getCocosCreatorActivity();
        if (activity == null) {
            if (unityCallBack != null) {
                unityCallBack.onError(AggregateConstant.BUGLY_APP_ID);
            }
            return;
        }
        context = activity.getApplicationContext();
        // A null conversion listener is passed to init, and init is done before start.
        AppsFlyerLib.getInstance().init(AggregateConstant.APPSFLYER_DEV_KEY, null, context);
        AppsFlyerLib.getInstance().start(context);

        if (unityCallBack != null) {
            unityCallBack.onSuccess(AggregateConstant.BUGLY_APP_ID);
        }
    }

    @Override
    public void initAppsFlyer(Activity activity) {
        context = activity.getApplicationContext();
        AppsFlyerLib.getInstance().init(AggregateConstant.APPSFLYER_DEV_KEY, null, context);
        AppsFlyerLib.getInstance().start(context);
    }

    /**
     * Expects {"eventName":...,"eventParams":{...}}; e.g.
     * {"eventName":"level_up","eventParams":{"level":3}} logs level_up with map {level=3.0}, since
     * Gson reads bare numbers as Double into an untyped map. Malformed JSON or a missing key
     * throws JSONException, which is logged, and nothing is sent.
     */
    @Override
    public void logAfEvent(String params) {
        String eventName;
        try {
            JSONObject jsonObject = new JSONObject(params);
            eventName = jsonObject.getString("eventName");
            String eventParams = jsonObject.getJSONObject("eventParams").toString();
            Gson gson = new Gson();
            // Raw HashMap, so values keep Gson's default types: strings, Doubles, nested maps and
            // lists.
            HashMap objectMap = gson.fromJson(eventParams, HashMap.class);
            Log.i("logAfEvent", " params to json success:" + params);
            AppsFlyerLib.getInstance().logEvent(context, eventName, objectMap);
        } catch (JSONException e) {
            Log.e("logAfEvent", " params to json fail:" + params);
        }

    }

}
