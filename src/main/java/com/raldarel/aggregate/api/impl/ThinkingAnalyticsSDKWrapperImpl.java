package com.raldarel.aggregate.api.impl;

import android.app.Application;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.GASDKWrapper;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the ThinkingAnalytics SDK (project id as its app id). Every call made before initGASDK
 * does nothing, and the getters answer onError.
 */
public class ThinkingAnalyticsSDKWrapperImpl implements GASDKWrapper {
    private static final String TAG = "TASDKWrapper";

    private ThinkingAnalyticsSDK taSdk;

    /**
     * GASDKWrapperManager builds every wrapper with its AggregateAPI; this one needs none.
     */
    public ThinkingAnalyticsSDKWrapperImpl(final AggregateAPI aggregateAPI) {
    }

    @Override
    public boolean enable() {
        // Always true, whatever the settings.
        return true;
    }

    @Override
    public void initGASDK(Application application, SurveyInitInfo surveyInitInfo) {
        // Only the first call builds the instance; later calls with other settings change nothing.
        if (taSdk == null) {
            // The login and pay server url is passed as the SDK's server url.
            taSdk = ThinkingAnalyticsSDK.sharedInstance(application, surveyInitInfo.getProjectId(), surveyInitInfo.getLoginAndPayServerUrl());
        }
    }

    @Override
    public void calibrateTime(long timestamp) {
        // Static, so it works even before initGASDK.
        ThinkingAnalyticsSDK.calibrateTime(timestamp);
    }

    @Override
    public void setUserId(String userId) {
        // A null or empty id keeps the current identity instead of logging in.
        if (taSdk != null && userId != null && userId.length() > 0) {
            taSdk.login(userId);
        }
    }

    @Override
    public void track(String eventKey) {
        if (taSdk != null) {
            taSdk.track(eventKey, new JSONObject());
        }
    }

    /**
     * ThinkingAnalytics has no use for the GA event type; the event key is sent as the event name.
     */
    @Override
    public void track(String eventType, String eventKey, String properties) {
        try {
            if (taSdk != null) {
                // Properties that are not valid JSON drop the event, which is only logged.
                taSdk.track(eventKey, new JSONObject(properties));
            }
        } catch (JSONException e) {
            Log.e(TAG, "track err: ", e);
        }
    }

    @Override
    public void profileTrack(String profileType, String properties) {
        try {
            if (taSdk != null) {
                taSdk.user_set(new JSONObject(properties));
            }
        } catch (JSONException e) {
            Log.e(TAG, "profileTrack err: ", e);
        }
    }

    /**
     * The GA wrapper answers the device id; answering here too would call the script back twice.
     */
    @Override
    public void getDeviceId(IUnityCallBack listener) {

    }

    @Override
    public void getTDDistinctId(IUnityCallBack listener) {
        if (taSdk == null) {
            listener.onError("ThinkingAnalytics not initialized");
            return;
        }
        listener.onSuccess(taSdk.getDistinctId());
    }

    @Override
    public void setCommonProperties(String params) {
        try {
            if (taSdk != null) {
                taSdk.setSuperProperties(new JSONObject(params));
            }
        } catch (JSONException e) {
            Log.e(TAG, "setCommonProperties err:", e);
        }
    }

    @Override
    public void getPresetProperties(IUnityCallBack listener) {
        if (taSdk == null) {
            listener.onError("ThinkingAnalytics not initialized");
            return;
        }
        listener.onSuccess(taSdk.getPresetProperties().toEventPresetProperties().toString());
    }

    /**
     * The game id goes with every event as the super property "game_id".
     */
    @Override
    public void setGameId(String gameId) {
        try {
            if (taSdk != null) {
                taSdk.setSuperProperties(new JSONObject().put("game_id", gameId));
            }
        } catch (JSONException e) {
            Log.e(TAG, "setGameId err:", e);
        }
    }
}
