/*
 * Fans analytics calls out to each reporting wrapper that could be built when the manager was
 * constructed. The constructor loads two implementation classes by name through reflection, each
 * needing a constructor that takes an AggregateAPI. Any class that is absent or fails to construct
 * is logged at debug level and skipped, so the list may hold zero, one or two wrappers. Every
 * interface method then walks the list in insertion order, skips null or disabled entries, and
 * forwards its arguments unchanged. With an empty list, every call does nothing.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Application;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.GASDKWrapper;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装多个统计数据上报SDK，提供一致的调用方式
 */
public class GASDKWrapperManager implements GASDKWrapper {
    private static final String TAG = "GASDKWrapperManager";
    /**
     * Class names are resolved at run time, so a build without either class still runs; a renamed
     * or moved class silently drops out of the list.
     */
    private static final String GA_CLAZZ_NAME = "com.raldarel.aggregate.api.impl.GASDKWrapperImpl";
    private static final String TA_CLAZZ_NAME = "com.raldarel.aggregate.api.impl.ThinkingAnalyticsSDKWrapperImpl";

    /**
     * Filled only in the constructor, GA first and TA second; that is the order in which every
     * forwarded call reaches the wrappers.
     */
    private final List<GASDKWrapper> wrappers = new ArrayList<>();

    public GASDKWrapperManager(AggregateAPI aggregateAPI) {
        // Each class is tried in its own try, so failing to load the first does not stop the
        // second from being added.
        try {

            Class<?> clazz = Class.forName(GA_CLAZZ_NAME);
            Constructor<?> constructor = clazz.getDeclaredConstructor(AggregateAPI.class);
            // If the loaded class does not implement GASDKWrapper, the resulting
            // ClassCastException is caught by the same handler as a missing class.
            wrappers.add((GASDKWrapper) constructor.newInstance(aggregateAPI));
        } catch (Exception e) {
            Log.d(TAG, "create ga:", e);
        }

        try {
            Class<?> clazz = Class.forName(TA_CLAZZ_NAME);
            Constructor<?> constructor = clazz.getDeclaredConstructor(AggregateAPI.class);
            wrappers.add((GASDKWrapper) constructor.newInstance(aggregateAPI));
        } catch (Exception e) {
            Log.d(TAG, "create ta: ", e);
        }

    }


    @Override
    public boolean enable() {
        // The manager reports itself enabled even when its list is empty; whether a wrapper is
        // active is checked on each forwarded call instead.
        return true;
    }

    @Override
    public void initGASDK(final Application application, final SurveyInitInfo initInfo) {
        // enable() is asked again on every call, so a wrapper whose state changes after
        // construction is honoured without rebuilding the list.
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.initGASDK(application, initInfo);
        }
    }


    @Override
    public void setCommonProperties(String eventJsonString) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.setCommonProperties(eventJsonString);
        }
    }

    @Override
    public void getPresetProperties(IUnityCallBack callBack) {
        // The same callback goes to each enabled wrapper, so with two active wrappers it may be
        // answered twice, once per wrapper.
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.getPresetProperties(callBack);
        }
    }

    @Override
    public void track(String eventName) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.track(eventName);
        }
    }

    @Override
    public void track(String eventType, String eventKey, String properties) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.track(eventType, eventKey, properties);
        }
    }


    @Override
    public void profileTrack(String profileType, String properties) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.profileTrack(profileType, properties);
        }
    }

    @Override
    public void setUserId(String uid) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.setUserId(uid);
        }
    }


    @Override
    public void setGameId(String gameId) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.setGameId(gameId);
        }
    }

    @Override
    public void getDeviceId(IUnityCallBack callBack) {
        // As with the preset properties, each enabled wrapper gets the same callback, so the
        // caller may receive one device id answer per wrapper.
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.getDeviceId(callBack);
        }
    }


    @Override
    public void getTDDistinctId(IUnityCallBack callBack) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.getTDDistinctId(callBack);
        }
    }

    @Override
    public void calibrateTime(long timestamp) {
        for (GASDKWrapper wrapper : wrappers) {
            if (wrapper == null || !wrapper.enable()) {
                continue;
            }
            wrapper.calibrateTime(timestamp);
        }
    }
}
