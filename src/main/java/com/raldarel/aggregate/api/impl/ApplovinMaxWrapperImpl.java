/*
 * Bridges the IronSource LevelPlay SDK to the host through AggregateAPI. initApplovinMax registers
 * rewarded-video and interstitial listeners and then calls IronSource.init for the rewarded-video
 * unit. Each listener callback becomes a named event whose JSON payload goes to
 * aggregateAPI.sendMessage. The activity field and isInit flag set during initialization are
 * shared state: isInitialized reads both, and showRewardAd and loadRewardAd post their SDK calls
 * onto that activity's UI thread, so one of the initApplovinMax overloads must run before those
 * two are called.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.ApplovinMaxWrapper;
import com.raldarel.aggregate.api.utils.ReflectionHelper;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinMaxWrapperImpl implements ApplovinMaxWrapper {
    private static final String TAG = "ApplovinMaxWrapperImpl";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private final AggregateAPI aggregateAPI;

    /**
     * Set by initApplovinMax(Activity) and null until then; while it is null isInitialized returns
     * false, and showRewardAd and loadRewardAd must not be called.
     */
    Activity activity;

    /**
     * Becomes true once IronSource.init has been called and is never reset, so repeating
     * initialization leaves it true.
     */
    private boolean isInit = false;

    /**
     * Event names passed as the first argument of aggregateAPI.sendMessage; renaming a constant
     * changes the event name the host receives.
     */
    private static final String EVENT_BANNER_DID_LOAD = "bannerDidLoad";
    private static final String EVENT_BANNER_FAILED_TO_LOAD = "bannerFailedToLoad";
    private static final String EVENT_BANNER_DID_CLICK = "bannerDidClick";
    private static final String EVENT_BANNER_WILL_PRESENT_SCREEN = "bannerWillPresentScreen";
    private static final String EVENT_BANNER_DID_DISMISS_SCREEN = "bannerDidDismissScreen";
    private static final String EVENT_BANNER_WILL_LEAVE_APPLICATION = "bannerWillLeaveApplication";

    // Interstitial
    private static final String EVENT_INTERSTITIAL_LOADED = "interstitialLoaded";
    private static final String EVENT_INTERSTITIAL_FAILED_TO_LOAD = "interstitialFailedToLoad";
    private static final String EVENT_INTERSTITIAL_SHOWN = "interstitialShown";
    private static final String EVENT_INTERSTITIAL_SHOW_FAILED = "interstitialShowFailed";
    private static final String EVENT_INTERSTITIAL_CLICKED = "interstitialClicked";
    private static final String EVENT_INTERSTITIAL_WILL_OPEN = "interstitialWillOpen";
    private static final String EVENT_INTERSTITIAL_CLOSED = "interstitialClosed";

    // RV
    private static final String EVENT_REWARDED_VIDEO_AVAILABILITY_CHANGED = "rewardedVideoAvailabilityChanged";
    private static final String EVENT_REWARDED_VIDEO_STARTED = "rewardedVideoStarted";
    private static final String EVENT_REWARDED_VIDEO_ENDED = "rewardedVideoEnded";
    private static final String EVENT_REWARDED_VIDEO_REWARDED = "rewardedVideoRewardReceived";
    private static final String EVENT_REWARDED_VIDEO_FAILED = "rewardedVideoFailed";
    private static final String EVENT_REWARDED_VIDEO_LOAD_FAILED = "rewardedVideoLoadFailed";
    private static final String EVENT_REWARDED_VIDEO_OPENED = "rewardedVideoOpened";
    private static final String EVENT_REWARDED_VIDEO_CLOSED = "rewardedVideoClosed";

    private static final String EVENT_OFFERWALL_AVAILABILITY_CHANGED = "offerwallAvailabilityChanged";
    private static final String EVENT_OFFERWALL_SHOWN = "offerwallShown";
    private static final String EVENT_OFFERWALL_SHOW_FAILED = "offerwallShowFailed";
    private static final String EVENT_OFFERWALL_CREDITED = "offerwallCreditReceived";
    private static final String EVENT_OFFERWALL_CREDIT_FAILED = "offerwallCreditFailed";
    private static final String EVENT_OFFERWALL_CLOSED = "offerwallClosed";

    private static final String EVENT_ADMAX_SDK_Init = "adMaxSdkInit";

    private int retryRewardAttempt;

    public ApplovinMaxWrapperImpl(final AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    /**
     * Builds {"error":{"code":...,"message":...}} from the SDK error, e.g. code 5 with message "x"
     * gives {"error":{"code":5,"message":"x"}}; if a put throws JSONException the trace is printed
     * and the possibly partial object is still returned, so failure callbacks still emit an event.
     */
    private JSONObject createErrorJSON(IronSourceError ironSourceError) {
        JSONObject result = new JSONObject();
        JSONObject error = new JSONObject();

        try {
            error.put("code", ironSourceError.getErrorCode());
            error.put("message", ironSourceError.getErrorMessage());

            result.put("error", error);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Single exit for every event in this class; each callback passes a non-null payload, at least
     * an empty JSON object.
     */
    private void emitWindowEvent(final String eventName, final JSONObject payload) {
        aggregateAPI.sendMessage(eventName, payload);
    }

    /**
     * Finds the host activity through ReflectionHelper; if there is none it reports onError with
     * the configured key and skips initialization, otherwise it runs the Activity overload and
     * then reports onSuccess with the same key. A null callback only skips the reporting.
     */
    @Override
    public void initApplovinMax(IUnityCallBack unityCallBack) {
        Activity activity = ReflectionHelper.getCocosCreatorActivity();
        if (activity == null) {
            if (unityCallBack != null) {
                unityCallBack.onError(AggregateConstant.APPLOVIN_MAX_KEY);
            }
            return;
        }

        initApplovinMax(activity);
        if (unityCallBack != null) {
            unityCallBack.onSuccess(AggregateConstant.APPLOVIN_MAX_KEY);
        }
    }

    /**
     * True only when an activity has been stored and isInit is set, and initApplovinMax(Activity)
     * does both.
     */
    @Override
    public boolean isInitialized() {
        if(activity == null) return false;
        return isInit;
    }

    /**
     * Listeners are registered before IronSource.init, so SDK events raised from initialization
     * onward already have a handler.
     */
    @Override
    public void initApplovinMax(Activity activity) {
        this.activity = activity;
        activity.getApplicationContext();

        // REWARD CALLBACKS
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            // Rewarded-video availability changes share one event, told apart by the boolean
            // "available" field, e.g. {"available":true} here and {"available":false} in
            // onAdUnavailable.
            @Override
            public void onAdAvailable(AdInfo adInfo) {

                JSONObject payload = new JSONObject();
                try {
                    payload.put("available", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emitWindowEvent(EVENT_REWARDED_VIDEO_AVAILABILITY_CHANGED, payload);
            }

            @Override
            public void onAdUnavailable() {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("available", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emitWindowEvent(EVENT_REWARDED_VIDEO_AVAILABILITY_CHANGED, payload);
            }

            // Opened and closed events carry an empty JSON object; only the reward and failure
            // events carry data.
            @Override
            public void onAdOpened(AdInfo adInfo) {
                JSONObject payload = new JSONObject();

                emitWindowEvent(EVENT_REWARDED_VIDEO_OPENED, payload);
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                emitWindowEvent(EVENT_REWARDED_VIDEO_FAILED, createErrorJSON(ironSourceError));
            }
            // The payload nests placement data, e.g. a placement named DefaultRewardedVideo with
            // reward "coins" and amount 10 yields
            // {"placement":{"name":"DefaultRewardedVideo","reward":"coins","amount":10}}.
            @Override
            public void onAdRewarded(final Placement placement, AdInfo adInfo) {

                String rewardName = placement.getRewardName();
                int rewardAmount = placement.getRewardAmount();

                JSONObject placementJS = new JSONObject();
                try {
                    placementJS.put("name", placement.getPlacementName());
                    placementJS.put("reward", placement.getRewardName());
                    placementJS.put("amount", placement.getRewardAmount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject payload = new JSONObject();
                try {
                    payload.put("placement", placementJS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emitWindowEvent(EVENT_REWARDED_VIDEO_REWARDED, payload);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                JSONObject payload = new JSONObject();

                emitWindowEvent(EVENT_REWARDED_VIDEO_CLOSED, payload);
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {

            }
        });

        // INTERSTITIAL CALLBACKS
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            // Load and show failures carry createErrorJSON payloads, and ready, opened, shown,
            // clicked and closed send empty objects; note that SDK onAdReady maps to
            // interstitialLoaded and onAdOpened to interstitialWillOpen.
            @Override
            public void onAdReady(AdInfo adInfo) {
                JSONObject payload = new JSONObject();
                emitWindowEvent(EVENT_INTERSTITIAL_LOADED, payload);
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                emitWindowEvent(EVENT_INTERSTITIAL_FAILED_TO_LOAD, createErrorJSON(ironSourceError));
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                JSONObject payload = new JSONObject();
                emitWindowEvent(EVENT_INTERSTITIAL_WILL_OPEN, payload);
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                JSONObject payload = new JSONObject();
                emitWindowEvent(EVENT_INTERSTITIAL_SHOWN, payload);
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                emitWindowEvent(EVENT_INTERSTITIAL_SHOW_FAILED, createErrorJSON(ironSourceError));
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                JSONObject payload = new JSONObject();
                emitWindowEvent(EVENT_INTERSTITIAL_CLICKED, payload);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                JSONObject payload = new JSONObject();

                emitWindowEvent(EVENT_INTERSTITIAL_CLOSED, payload);
            }
        });

        // Enables client-side callbacks in the SDK's global config object before init is called.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        // Initializes only the rewarded-video ad unit, using AggregateConstant.APPLOVIN_MAX_KEY as
        // the app key.
        IronSource.init(activity, AggregateConstant.APPLOVIN_MAX_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);

        // Set as soon as init returns, not when the SDK later reports completion.
        isInit = true;
        Log.d(TAG, "init: end .....");
    }

    @Override
    public void createRewardAd(String adTypeName) {
    }

    /**
     * Asks the SDK directly; no state held in this class is consulted.
     */
    @Override
    public boolean isRewardAdReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Posts the show call for placement "DefaultRewardedVideo" to the UI thread and returns true
     * at once; the outcome arrives later as rewardedVideoOpened or rewardedVideoFailed events.
     */
    @Override
    public boolean showRewardAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo("DefaultRewardedVideo");
            }
        });
        return true;
    }

    /**
     * Same pattern as showRewardAd; the load result surfaces through the availability-changed
     * event, and the true return says nothing about success.
     */
    @Override
    public boolean loadRewardAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.loadRewardedVideo();
            }
        });
        return true;
    }

}
