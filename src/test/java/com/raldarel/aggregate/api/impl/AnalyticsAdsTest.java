/*
 * Drives the analytics, attribution, crash-report and rewarded-ad bridge methods through a
 * launched app and checks their effects, either on the SDK objects or on the scripts answered to
 * the game. Each test launches AppActivity first. Tests that need the SDKs running also agree to
 * the privacy terms through startSdks. Effects that exist once call returns are read straight
 * away. answers, by contrast, pumps the main looper and returns the scripts queued since the call,
 * so an expected list must match both content and order. Records can already exist from earlier
 * launches, so tests read the latest record or compare with a count taken before the call.
 */
package com.raldarel.aggregate.api.impl;

import static com.cocos.game.AppHarness.answers;
import static com.cocos.game.AppHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.barton.log.GASDK;
import com.barton.log.ebarton.EventType;
import com.barton.log.ebarton.ProfileType;
import com.cocos.game.AppHarness;
import com.cocos.lib.GlobalObject;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.tencent.bugly.crashreport.CrashReport;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Analytics (GA, TA), AppsFlyer, Bugly and rewarded ads, through the launched app. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdsTest {
    /**
     * Template of a success answer: the first %s is the callback id passed as the call's last
     * argument, the second is the value. For example, String.format(SUCCESS, "b", id) gives
     * callBackCallSuccess('b', 'id').
     */
    private static final String SUCCESS = "window.JsbNativeCall.callBackCallSuccess('%s', '%s')";
    /**
     * Template of an event script the app emits with an event name and its JSON payload; in the
     * rewarded-ad lists these come after the success answer.
     */
    private static final String EVENT = "window.JsbNativeCall.emitWindowEvent('%s', '%s')";

    /** The GA SDK of GASDKWrapperImpl: the first one made, at the first start of this JVM. */
    private static GASDK ga() {
        // Taking index 0 keeps every test on the same instance even when more GASDK objects exist,
        // such as the pay side's one checked in setUserIdReachesGaTaPushBuglyAndThePaySide.
        return GASDK.getInstances().get(0);
    }

    private static ThinkingAnalyticsSDK ta() {
        // Returns the instance keyed by AggregateConstant.PROJECT_ID, the same key ga() is checked
        // against, so the test reads the TA state the app set up.
        return ThinkingAnalyticsSDK.sharedInstance(RuntimeEnvironment.getApplication(), AggregateConstant.PROJECT_ID, null);
    }

    private static GASDK.Record lastEvent() {
        List<GASDK.Record> events = ga().getEvents();
        // get(size - 1) would throw on an empty list; callers only use it after launch, which
        // records game_start.
        return events.get(events.size() - 1);
    }

    /** Launches the app and agrees to the privacy terms, which starts the SDKs. */
    private static void startSdks() throws Exception {
        AppHarness.launch();
        // Waits for AgreePrivacy's answers, so the SDKs it starts are up before the test's next
        // call.
        answers("AgreePrivacy", "{}");
    }

    @Test
    public void startingTheAppTracksGameStartAndRunsEveryStartStep() {
        AppHarness.launch();
        // Index 0 rather than lastEvent, because game_start must be the first event this instance
        // recorded.
        GASDK.Record start = ga().getEvents().get(0);
        assertEquals(Arrays.asList(EventType.GAME, "game_start", Collections.emptyMap()),
                Arrays.asList(start.type, start.name, start.params));
        assertEquals(AggregateConstant.PROJECT_ID, ga().getConfiguration().getProjectId());
        // AIHelp is the last step in onApplicationCreate's single try: nothing before it threw.
        assertEquals(AggregateConstant.AI_HELP_APP_KEY, AIHelpSupport.getAppKey());
    }

    @Test
    public void gaTrackReachesTheGaSdkWithItsParams() throws Exception {
        AppHarness.launch();
        // jsonInfo is a JSON string nested inside the JSON argument, hence the double escaping; it
        // is expected back as the params map {amount=3}, with the value still a string.
        call("GATrack", "{\"eventType\":\"PAY\",\"logEventKey\":\"pay_ok\",\"jsonInfo\":\"{\\\"amount\\\":\\\"3\\\"}\"}");
        GASDK.Record event = lastEvent();
        assertEquals(Arrays.asList(EventType.PAY, "pay_ok", Collections.singletonMap("amount", "3")),
                Arrays.asList(event.type, event.name, event.params));
    }

    @Test
    public void gaTrackWithAnUnknownEventTypeIsOnlyLogged() throws Exception {
        AppHarness.launch();
        int before = ga().getEvents().size();
        // An unknown eventType must neither throw (m.invoke would surface it and fail the test)
        // nor add a record, as the before and after counts show.
        call("GATrack", "{\"eventType\":\"NOPE\",\"logEventKey\":\"x\",\"jsonInfo\":\"{}\"}");
        assertEquals(before, ga().getEvents().size());
    }

    @Test
    public void gaProfileTrackReachesTheGaSdk() throws Exception {
        AppHarness.launch();
        // SET_ONCE names the ProfileType constant; the record keeps it in type and the parsed
        // jsonInfo in params.
        call("GAProfileTrack", "{\"profileType\":\"SET_ONCE\",\"jsonInfo\":\"{\\\"level\\\":\\\"5\\\"}\"}");
        List<GASDK.Record> tracks = ga().getProfileTracks();
        GASDK.Record track = tracks.get(tracks.size() - 1);
        assertEquals(Arrays.asList(ProfileType.SET_ONCE, Collections.singletonMap("level", "5")),
                Arrays.asList(track.type, track.params));
    }

    @Test
    public void setCommonPropertiesAddsGaCommonParametersAndTaSuperProperties() throws Exception {
        AppHarness.launch();
        // One call must reach both SDKs: the GA common parameters and the TA super properties.
        call("SetCommonProperties", "{\"channel\":\"gp\"}");
        assertEquals("gp", ga().getCommonParameters().get("channel"));
        assertEquals("gp", ta().getSuperProperties().getString("channel"));
    }

    @Test
    public void getDeviceIdAnswersTheSameIdOnTheNextLaunch() throws Exception {
        AppHarness.launch();
        List<String> first = answers("GetDeviceId", "", "d");
        // The first answer must carry a 32-character lowercase hex id. The test then relaunches
        // and compares the whole list, with the same callback id d, to show the id survives a
        // relaunch.
        assertTrue(first.toString(), first.get(0).matches("window.JsbNativeCall.callBackCallSuccess\\('d', '[0-9a-f]{32}'\\)"));
        AppHarness.launch();
        assertEquals(first, answers("GetDeviceId", "", "d"));
    }

    @Test
    public void setUserIdReachesGaTaPushBuglyAndThePaySide() throws Exception {
        startSdks();
        // Each assertion below reads SDK state directly, so every target must already be set by
        // the time call returns.
        call("SetUserId", "u42");
        assertEquals("u42", ga().getUserId());
        assertEquals("u42", ta().getAccountId());
        // The push side is checked through a subscribed topic named user_ followed by the id.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("user_u42"));
        assertEquals("u42", CrashReport.getUserId());
        // The stand-alone pay side reports through its own GA SDK (PayDot).
        assertTrue(GASDK.getInstances().stream().anyMatch(sdk ->
                "YOUR_PROJECT_ID".equals(sdk.getConfiguration().getProjectId()) && "u42".equals(sdk.getUserId())));
    }

    @Test
    public void taAnswersTheDistinctIdAndThePresetProperties() throws Exception {
        AppHarness.launch();
        // The expected value is read from the same TA instance, so the answer must be exactly its
        // distinct id.
        assertEquals(Collections.singletonList(String.format(SUCCESS, "t", ta().getDistinctId())),
                answers("GetTDDistinctId", "", "t"));
        List<String> preset = answers("GetPresetProperties", "", "p");
        assertEquals(1, preset.size());
        // Strips the script down to its second argument: callBackCallSuccess('p', '{...}') becomes
        // the JSON text, which must parse and carry the bundle id.
        String json = preset.get(0).replaceFirst("^.*'p', '(.*)'\\)$", "$1");
        assertEquals("com.dalsalia.fishmatch3d", new JSONObject(json).getString("#bundle_id"));
    }

    @Test
    public void setGameIdAndCalibrateTimeReachTa() throws Exception {
        AppHarness.launch();
        call("SetGameId", "1086");
        assertEquals("1086", ta().getSuperProperties().getString("game_id"));
        // Calibrates to one hour (3600000 ms) ahead of now. The offset must fall in the 10 seconds
        // below that, because the clock moves between computing the target here and the app
        // reading it.
        call("CalibrateTime", String.valueOf(System.currentTimeMillis() + 3600000L));
        long offset = ThinkingAnalyticsSDK.getTimeOffset();
        assertTrue(String.valueOf(offset), offset > 3590000L && offset <= 3600000L);
    }

    @Test
    public void calibrateTimeWithBadInputIsOnlyLogged() throws Exception {
        AppHarness.launch();
        long before = ThinkingAnalyticsSDK.getTimeOffset();
        // Text that does not parse as milliseconds must not throw and must leave the offset as it
        // was.
        call("CalibrateTime", "12.5s");
        assertEquals(before, ThinkingAnalyticsSDK.getTimeOffset());
    }

    @Test
    public void initAppsFlyerAnswersSuccessAndLogAfEventLogsWithItsParams() throws Exception {
        AppHarness.launch();
        assertEquals(Collections.singletonList(String.format(SUCCESS, "af", AggregateConstant.BUGLY_APP_ID)),
                answers("InitAppsFlyer", "", "af"));
        assertEquals(AggregateConstant.APPSFLYER_DEV_KEY, AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isStarted());
        // Here eventParams is a JSON object rather than a nested string. In the logged map the
        // number must stay 1.5 and the sku a string, for Map.of equality to hold.
        call("LogAfEvent", "{\"eventName\":\"af_purchase\",\"eventParams\":{\"af_revenue\":1.5,\"sku\":\"gems\"}}");
        List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.getInstance().getLoggedEvents();
        AppsFlyerLib.LoggedEvent event = events.get(events.size() - 1);
        assertEquals(Arrays.asList("af_purchase", Map.of("af_revenue", 1.5, "sku", "gems")),
                Arrays.asList(event.name, event.values));
        // The callback form is the only start here (no privacy consent): it keeps the context.
        assertNotNull(event.context);
    }

    @Test
    public void logAfEventWithMalformedJsonIsOnlyLogged() throws Exception {
        AppHarness.launch();
        int before = AppsFlyerLib.getInstance().getLoggedEvents().size();
        // call prefers a text overload, so the malformed text reaches the app unparsed; the
        // logged-event count must not grow.
        call("LogAfEvent", "{bad");
        assertEquals(before, AppsFlyerLib.getInstance().getLoggedEvents().size());
    }

    @Test
    public void initBuglyAnswersSuccessWithTheAppId() throws Exception {
        AppHarness.launch();
        assertEquals(Collections.singletonList(String.format(SUCCESS, "b", AggregateConstant.BUGLY_APP_ID)),
                answers("InitBugly", "", "b"));
        assertEquals(AggregateConstant.BUGLY_APP_ID, CrashReport.getAppId());
    }

    @Test
    public void initApplovinMaxStartsTheAdsSdkAndAnswersSuccess() throws Exception {
        AppHarness.launch();
        // contains rather than equals, since the init may answer with more scripts than the one
        // success.
        assertTrue(answers("InitApplovinMax", "", "m").contains(String.format(SUCCESS, "m", AggregateConstant.APPLOVIN_MAX_KEY)));
        // isAdInitialized returns its value instead of answering a script, so call's boxed result
        // is compared with true.
        assertEquals(true, call("isAdInitialized", "", "i"));
    }

    @Test
    public void withoutInventoryTheRewardedAdIsNotReady() throws Exception {
        startSdks();
        assertEquals(true, call("isAdInitialized", "", "i"));
        assertEquals(false, call("isRewardAdReady", "", "r"));
        // loadRewardAd answers success first, then the availability event; with no inventory added
        // it reports available false.
        assertEquals(Arrays.asList(String.format(SUCCESS, "l", "true"),
                        String.format(EVENT, "rewardedVideoAvailabilityChanged", "{\"available\":false}")),
                answers("loadRewardAd", "", "l"));
    }

    @Test
    public void anAvailableRewardedAdIsShownAndRewarded() throws Exception {
        startSdks();
        // Adds rewarded inventory with reward gems and amount 5, which the placement in the reward
        // event echoes later.
        IronSource.addRewardedInventory("gems", 5);
        assertEquals(String.format(EVENT, "rewardedVideoAvailabilityChanged", "{\"available\":true}"),
                answers("loadRewardAd", "", "l").get(1));
        assertEquals(true, call("isRewardAdReady", "", "r"));
        // Showing must play out in this order: success, opened, the reward under the default
        // placement, closed, then availability false once the ad is used.
        assertEquals(Arrays.asList(String.format(SUCCESS, "s", "true"),
                        String.format(EVENT, "rewardedVideoOpened", "{}"),
                        String.format(EVENT, "rewardedVideoRewardReceived",
                                "{\"placement\":{\"name\":\"DefaultRewardedVideo\",\"reward\":\"gems\",\"amount\":5}}"),
                        String.format(EVENT, "rewardedVideoClosed", "{}"),
                        String.format(EVENT, "rewardedVideoAvailabilityChanged", "{\"available\":false}")),
                answers("showRewardAd", "", "s"));
    }

    @Test
    public void createRewardAdAnswersSuccess() throws Exception {
        AppHarness.launch();
        // The first argument is the unit text; the answer value is the literal success.
        assertEquals(Collections.singletonList(String.format(SUCCESS, "c", "success")),
                answers("createRewardAd", "unit1", "c"));
    }

    @Test
    public void initApplovinMaxWithoutTheEnginesActivityAnswersFailure() throws Exception {
        // Nothing is launched and the engine's activity is set to null, so InitApplovinMax has
        // none and answers failure, still carrying the MAX key.
        GlobalObject.setActivity(null);
        assertEquals(Collections.singletonList("window.JsbNativeCall.callBackCallFailure('m', '"
                        + AggregateConstant.APPLOVIN_MAX_KEY + "')"),
                answers("InitApplovinMax", "", "m"));
    }
}
