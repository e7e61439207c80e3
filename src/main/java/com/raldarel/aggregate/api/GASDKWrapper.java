/*
 * Groups GameAnalytics, FirebaseAnalytics and ThinkingAnalytics calls behind one interface,
 * together with an enable() flag and time calibration from a long timestamp. Initialization takes
 * the Application and a SurveyInitInfo.
 */
package com.raldarel.aggregate.api;

import android.app.Application;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.GASDKWrapperManager;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

public interface GASDKWrapper {
    boolean enable();

    void initGASDK(Application app, SurveyInitInfo surveyInitInfo);

    void calibrateTime(long timestamp);

    //GameAnalytics
    void setUserId(String userId);

    void track(String eventKey);

    void profileTrack(String profileType, String properties);

    void track(String eventType, String eventKey, String properties);

    //FirebaseAnalytics
    void getDeviceId(IUnityCallBack listener);

    //ThinkingAnalytics
    void getTDDistinctId(IUnityCallBack listener);

    void setCommonProperties(String params);

    void getPresetProperties(IUnityCallBack listener);

    void setGameId(String gameId);

    class Factory {
        public static GASDKWrapper create(AggregateAPI aggregateAPI) {
            // Constructs GASDKWrapperManager directly instead of by reflection. There is therefore
            // no empty fallback, and any constructor exception reaches the caller.
            return new GASDKWrapperManager(aggregateAPI);
        }
    }
}
