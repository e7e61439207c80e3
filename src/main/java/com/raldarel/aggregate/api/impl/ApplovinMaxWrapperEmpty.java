package com.raldarel.aggregate.api.impl;

import android.app.Activity;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.ApplovinMaxWrapper;

/**
 * The wrapper used when the ad SDK's wrapper cannot be built: no ad is ever ready, and init
 * answers onError.
 */
public class ApplovinMaxWrapperEmpty implements ApplovinMaxWrapper {

    @Override
    public boolean isInitialized() {
        return false;
    }

    /**
     * Does nothing; only the callback form reports the failure.
     */
    @Override
    public void initApplovinMax(Activity activity) {

    }

    @Override
    public void initApplovinMax(IUnityCallBack unityCallBack) {
        // A null callback leaves the failure unreported.
        if (unityCallBack != null) {
            unityCallBack.onError("ApplovinMax not found");
        }
    }

    @Override
    public void createRewardAd(String positionId) {

    }

    @Override
    public boolean loadRewardAd() {
        return false;
    }

    @Override
    public boolean isRewardAdReady() {
        return false;
    }

    @Override
    public boolean showRewardAd() {
        return false;
    }

}
