/*
 * Wraps an analytics SDK created through GASDKFactory. initGASDK builds one IGASDK from
 * SurveyInitInfo and keeps the Application. The tracking, profile, user-id and common-property
 * methods forward to that instance and do nothing while it is null. Property strings arrive as
 * flat JSON objects whose values are turned into strings before being appended. getDeviceId relies
 * on the stored Application, so it needs initGASDK to have run.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Application;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.ebarton.EventType;
import com.barton.log.ebarton.ProfileType;
import com.barton.log.logapi.IGASDK;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.GASDKWrapper;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GASDKWrapperImpl implements GASDKWrapper {
    private static final String TAG = "GASDKWrapper";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private final AggregateAPI aggregateAPI;

    /**
     * Created once by initGASDK; every forwarding method checks it for null first.
     */
    private IGASDK gaSdk;

    /**
     * Application passed to initGASDK, later used by getDeviceId.
     */
    Application application;

    public GASDKWrapperImpl(final AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    /**
     * Later calls return at once and keep the first configuration; isOversea picks the
     * international base URL, otherwise the internal one, and gameID is passed as a string.
     * surveyInitInfo must be non-null.
     */
    @Override
    public void initGASDK(Application application, SurveyInitInfo surveyInitInfo) {
        if (DEBUG) Log.d(TAG, "initGASDK isOversea: " + surveyInitInfo.isOversea());
        if (gaSdk != null) {
            return;
        }
        gaSdk = GASDKFactory.createGASDK(
                new GAConfiguration.Builder()
                        .withContext(application)
                        .withBaseUrl(surveyInitInfo.isOversea() ? BaseUrl.INTERNATIONAL : BaseUrl.INTERNAL)
                        .withProjectId(surveyInitInfo.getProjectId())
                        .withClientId(surveyInitInfo.getClientId())
                        .withGameId(String.valueOf(surveyInitInfo.getGameID()))
                        .build()

        );
        // If creation yields null and aggregateAPI is set, the error is reported and
        // NullPointerException thrown; with a null aggregateAPI the method goes on, storing
        // application while gaSdk stays null.
        if (gaSdk == null) {
            if (aggregateAPI != null) {
                aggregateAPI.sendError("InitGASDK  Error ! ");
                throw new NullPointerException("InitGASDK  Error !");
            }
        }
        this.application = application;
    }

    @Override
    public void setGameId(String gameId) {

    }

    @Override
    public void getPresetProperties(final IUnityCallBack callFunction) {

    }

    /**
     * Initializes DeviceInfo with the stored application on every call, then passes the id from
     * onDeviceId to callFunction.onSuccess; the GAID and OAID callbacks are ignored, and a null
     * callFunction still runs the lookup.
     */
    @Override
    public void getDeviceId(final IUnityCallBack callFunction) {
        DeviceInfo.getInstance().init(application);
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                if (DEBUG) Log.d(TAG, "getDeviceId" + deviceId);
                if (callFunction == null) {
                    return;
                }
                callFunction.onSuccess(deviceId);
            }

            @Override
            public void onGAID(boolean isOk, String gaid) {

            }

            @Override
            public void onOAIDValid(boolean isValid, String oaid, String vaid, String aaid) {

            }
        });
    }

    /**
     * Returns true whether or not initGASDK has run.
     */
    @Override
    public boolean enable() {
        return true;
    }

    /**
     * Each top-level key becomes a common parameter, and optString stringifies values, e.g.
     * {"channel":"x","level":5} adds channel="x" and level="5". Malformed JSON fails while
     * parsing, before any key is added, and is logged.
     */
    @Override
    public void setCommonProperties(String params) {
        try {
            if (gaSdk == null) {
                Log.d(TAG, "setCommonProperties gaSdk is null!");
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                gaSdk.addCommonParameter(key, value);
            }

        } catch (JSONException e) {
            Log.e(TAG, "setCommonProperties err:", e);
        }
    }

    @Override
    public void calibrateTime(long seconds) {

    }

    /**
     * Null or empty ids are ignored, as are all calls before initialization.
     */
    @Override
    public void setUserId(String userDistinctId) {
        if (userDistinctId == null || userDistinctId.length() < 1) {
            return;
        }
        if (gaSdk != null) {
            gaSdk.setUserId(userDistinctId);
        }
    }

    /**
     * Sends a GAME-type event with no parameters.
     */
    @Override
    public void track(String eventKey) {
        if (gaSdk != null) {
            gaSdk.track(EventType.GAME, eventKey, ParamsBuilder.newInstance());
        }
    }

    /**
     * eventType must exactly name an EventType constant, or valueOf throws and the catch logs and
     * drops the event; e.g. ("GAME","level_end","{\"score\":120}") sends level_end with
     * score="120", and nested objects are sent as their JSON text.
     */
    @Override
    public void track(String eventType, String eventKey, String properties) {

        try {
            if (gaSdk != null) {
                JSONObject jsonObject = new JSONObject(properties);
                ParamsBuilder paramsBuilder = ParamsBuilder.newInstance();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    paramsBuilder.append(key, value);
                }
                gaSdk.track(EventType.valueOf(eventType), eventKey, paramsBuilder);
            }

        } catch (Exception e) {
            Log.e(TAG, "track err: ", e);
        }

    }

    /**
     * Flattens properties the same way as track; profileType must exactly name a ProfileType
     * constant, or the call is logged and dropped.
     */
    @Override
    public void profileTrack(String profileType, String properties) {

        try {
            if (gaSdk != null) {
                JSONObject jsonObject = new JSONObject(properties);
                ParamsBuilder paramsBuilder = ParamsBuilder.newInstance();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    paramsBuilder.append(key, jsonObject.optString(key));
                }
                gaSdk.profileTrack(ProfileType.valueOf(profileType), paramsBuilder);
            }

        } catch (Exception e) {
            Log.e(TAG, "profileTrack err: ", e);
        }

    }

    @Override
    public void getTDDistinctId(final IUnityCallBack callFunction) {

    }
}
