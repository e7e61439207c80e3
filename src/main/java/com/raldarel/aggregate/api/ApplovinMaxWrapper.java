/*
 * Declares initialization of the ad SDK, creation of a reward ad for a position id, and calls to
 * load, check and show it. The load, check and show calls report through boolean returns rather
 * than listeners. The factory builds ApplovinMaxWrapperImpl reflectively around the given
 * AggregateAPI.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.ApplovinMaxWrapperEmpty;

import java.lang.reflect.Constructor;

public interface ApplovinMaxWrapper {
    /**
     * 是否已经初始化了Applovin广告
     */
    boolean isInitialized();

    /**
     * 初始化Applovin广告
     */
    void initApplovinMax(Activity activity);

    void initApplovinMax(IUnityCallBack listener);

    /**
     * 由Java层来创建激励视频广告对象
     */
    void createRewardAd(String positionId);

    /**
     * 加载激励广告
     */
    boolean loadRewardAd();

    /**
     * 激励广告是否可用
     */
    boolean isRewardAdReady();

    /**
     * 展示激励广告
     */
    boolean showRewardAd();

    static class Factory {
        private static final String TAG = "ApplovinMaxWrapperImpl";
        private static final String CLAZZ_NAME = "com.raldarel.aggregate.api.impl.ApplovinMaxWrapperImpl";

        public static ApplovinMaxWrapper create(AggregateAPI aggregateAPI) {
            ApplovinMaxWrapper wrapper;
            try {
                // Looks up a constructor taking exactly an AggregateAPI. A missing class, a
                // missing or inaccessible constructor, or an exception thrown inside the
                // constructor all end in the ApplovinMaxWrapperEmpty fallback.
                Constructor constructor = Class.forName(CLAZZ_NAME).getDeclaredConstructor(AggregateAPI.class);
                wrapper = (ApplovinMaxWrapper) constructor.newInstance(aggregateAPI);
            } catch (Exception e) {
                Log.d(TAG, "create", e);
                wrapper = new ApplovinMaxWrapperEmpty();
            }

            return wrapper;
        }
    }
}
