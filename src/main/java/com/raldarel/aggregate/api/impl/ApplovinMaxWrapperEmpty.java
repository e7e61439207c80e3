package com.raldarel.aggregate.api.impl;

import android.app.Activity;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.ApplovinMaxWrapper;

public class ApplovinMaxWrapperEmpty implements ApplovinMaxWrapper {

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void initApplovinMax(Activity activity) {

    }

    @Override
    public void initApplovinMax(IUnityCallBack unityCallBack) {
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
