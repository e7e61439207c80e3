// Stand-in for IronSource LevelPlay (rewarded video): there is no ad inventory unless a test adds some
// (addRewardedInventory); each shown video uses up one. Listeners are called back on the main looper.
// Each call it receives from the app is printed on one line.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.function.Consumer;

public class IronSource {
    /** IronSource's error code for a show with no ad to show. */
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    /** Rewards of the videos in stock, in the order they will be shown (the placement name is left null). */
    private static final LinkedList<Placement> REWARDED_INVENTORY = new LinkedList<>();
    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static String appKey;

    /**
     * The library's AD_UNIT also lists INTERSTITIAL, OFFERWALL and BANNER; this stub has only
     * rewarded video.
     */
    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static synchronized void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
        System.out.println("[LevelPlay] setLevelPlayRewardedVideoListener");
    }

    /**
     * Stored but never called; no interstitial is ever loaded or shown here.
     */
    public static synchronized void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
        System.out.println("[LevelPlay] setLevelPlayInterstitialListener");
    }

    /** Records the app key, then tells the rewarded listener whether a video is available. */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
        System.out.println("[LevelPlay] init " + appKey + " " + Arrays.toString(adUnits));
        announceAvailability();
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        System.out.println("[LevelPlay] isRewardedVideoAvailable");
        return available();
    }

    private static boolean available() {
        return appKey != null && !REWARDED_INVENTORY.isEmpty();
    }

    public static synchronized void loadRewardedVideo() {
        System.out.println("[LevelPlay] loadRewardedVideo");
        announceAvailability();
    }

    /** Shows the next video in stock (opened, rewarded, closed), or reports a failed show when there is none. */
    public static synchronized void showRewardedVideo(String placementName) {
        System.out.println("[LevelPlay] showRewardedVideo " + placementName);
        if (!available()) {
            post(listener -> listener.onAdShowFailed(
                    new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "Show Fail - No ads to show"), null));
            return;
        }
        Placement stock = REWARDED_INVENTORY.removeFirst();
        final Placement placement = new Placement(placementName, stock.getRewardName(), stock.getRewardAmount());
        final AdInfo adInfo = new AdInfo();
        post(listener -> {
            listener.onAdOpened(adInfo);
            listener.onAdRewarded(placement, adInfo);
            listener.onAdClosed(adInfo);
        });
        announceAvailability();
    }

    /** Test-facing: puts one rewarded video granting amount of rewardName in stock. */
    public static synchronized void addRewardedInventory(String rewardName, int amount) {
        REWARDED_INVENTORY.add(new Placement(null, rewardName, amount));
    }

    private static void announceAvailability() {
        if (available()) {
            post(listener -> listener.onAdAvailable(new AdInfo()));
        } else {
            post(LevelPlayRewardedVideoListener::onAdUnavailable);
        }
    }

    /** Makes the call on the current rewarded listener from the main looper; without a listener nobody is told. */
    private static void post(Consumer<LevelPlayRewardedVideoListener> call) {
        final LevelPlayRewardedVideoListener listener = rewardedVideoListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.accept(listener));
        }
    }
}
