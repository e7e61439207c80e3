/*
 * Exercises local notices, notification settings, push tokens, the survey flow and customer
 * service through Interface, on an app launched against a local game server. Before each test the
 * app is launched with settings pointing at that server, privacy is agreed, and the
 * started-activity queue is cleared, so each test sees only what it started. Alarms are read and
 * fired through Robolectric's alarm shadow in place of the system. idle runs the main looper for
 * replies that answer with no script. The survey tests post answers to the server over HTTP and
 * read back what the app then reports.
 */
package com.raldarel.aggregate.api.impl;

import static com.cocos.game.AppHarness.answers;
import static com.cocos.game.AppHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cocos.game.AppHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.messaging.FirebaseMessaging;

import gameserver.GameServer;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/** Notifications, survey and customer service through Interface on the launched app. */
@RunWith(RobolectricTestRunner.class)
public class PushSurveyAIHelpTest {
    private static GameServer server;

    private Application app;
    private ShadowAlarmManager alarms;

    private static List<String> answer(String kind, String id, String value) {
        // Builds the one-script list the app answers with; kind is Success or Failure. For
        // example, answer("Success", "n", "3") gives callBackCallSuccess('n', '3').
        return Collections.singletonList("window.JsbNativeCall.callBackCall" + kind + "('" + id + "', '" + value + "')");
    }

    /** The app launched with the stand-in's settings and the player's consent. */
    @Before
    public void launch() throws Exception {
        if (server == null) server = GameServer.start();
        AppHarness.launchAgainst(server);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Drops activities started during launch, so getNextStartedActivity in a test returns only
        // what its own calls started.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void registeredNoticeIsPostedWhenDue() throws Exception {
        long now = System.currentTimeMillis();
        // The answer value 3 is the notice's type, which is also the notification id read back
        // below.
        assertEquals(answer("Success", "n", "3"),
                answers("RegistLocalNotice", "{\"type\":3,\"title\":\"Energy full\",\"content\":\"Come back\",\"delay\":60}", "n"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // delay 60 counts seconds: the alarm must be due no sooner than 60000 ms after now.
        assertTrue(alarm.getTriggerAtMs() >= now + 60_000);
        alarms.fireAlarm(alarm);
        // Firing only delivers the alarm; idling lets its handling run and post the notification.
        idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals("Energy full", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Come back", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void removeOneCancelsThatNoticeOnlyAndRemoveAllTheRest() throws Exception {
        answers("RegistLocalNotice", "{\"type\":1,\"title\":\"a\",\"content\":\"a\",\"delay\":10}", "a");
        answers("RegistLocalNotice", "{\"type\":2,\"title\":\"b\",\"content\":\"b\",\"delay\":10}", "b");
        // The text 1 is the notice type; the remaining alarm's request code 2 shows each alarm is
        // keyed by its notice's type.
        call("RemoveOneLocalNotification", "1");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
        // The empty text still counts as one argument, so call matches the one-parameter overload.
        call("RemoveAllLocalNotification", "");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void noticeWithoutTypeOrBadJsonFails() throws Exception {
        assertTrue(answers("RegistLocalNotice", "{\"title\":\"a\",\"delay\":5}", "n").get(0).contains("callBackCallFailure('n'"));
        // Text that is not JSON must answer failure under its own callback id; since call would
        // throw building a JSONObject, this reaches a text overload.
        assertTrue(answers("RegistLocalNotice", "not json", "m").get(0).contains("callBackCallFailure('m'"));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void checkNotifyAuthorizationFollowsTheNotificationSetting() throws Exception {
        // Answers 1 while notifications are enabled, as they are by default, and 0 once the shadow
        // turns them off.
        assertEquals(answer("Success", "a", "1"), answers("CheckNotifyAuthorization", "", "a"));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(answer("Success", "b", "0"), answers("CheckNotifyAuthorization", "", "b"));
    }

    @Test
    public void jumpToSystemSettingOpensTheAppSettingsPage() throws Exception {
        // Besides answering 1, the call must open the app-details settings page addressed by a
        // package: URI with this app's name.
        assertEquals(answer("Success", "j", "1"), answers("JumpToSystemSetting", "", "j"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), started.getData());
    }

    @Test
    public void firebaseTokenComesOnlyAfterRemotePushIsTurnedOn() throws Exception {
        // Before ReceiveRemoteNoteInfo, the token request fails with the text get token error.
        assertEquals(answer("Failure", "t", "get token error"), answers("GetFirebaseToken", "", "t"));
        // With no text arguments, call matches only a zero-parameter overload.
        call("ReceiveRemoteNoteInfo");
        String token = FirebaseMessaging.getInstance().getToken();
        assertEquals(answer("Success", "u", token), answers("GetFirebaseToken", "", "u"));
    }

    @Test
    public void surveyAnswersWhetherOneWaitsAndEasySurveyOpensItsPage() throws Exception {
        // Must come first: the page address below carries this userId, 501.
        call("SurveyUserInfo", "{\"userId\":501,\"jwtToken\":\"jwt\"}");
        assertEquals(answer("Success", "s", "true"), answers("Survey", "{\"citizenId\":\"c1\",\"playerName\":\"Fin\"}", "s"));
        assertEquals(answer("Success", "e", "true"), answers("EasySurvey", "", "e"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page address is surveyHttpUrl (server url plus survey/) followed by page, with
        // surveyId 1, the userId and the citizen c1 from Survey.
        assertEquals(server.url() + "survey/page?surveyId=1&userId=501&citizenId=c1", page.getDataString());
    }

    @Test
    public void refreshSurveyInfoFetchesWhatTheServerNowHas() throws Exception {
        call("SurveyUserInfo", "{\"userId\":502,\"jwtToken\":\"jwt\"}");
        answers("Survey", "{\"citizenId\":\"r\",\"playerName\":\"Fin\"}", "s");
        String info = answers("GetSurveyInfo", "", "g").get(0);
        assertTrue(info, info.contains("\"hasNew\":true"));
        answerSurvey(502, "r");
        // After the player answers on the server, GetSurveyInfo gives the same text under the new
        // callback id h, so the app keeps its fetched info until a refresh.
        assertEquals(info.replace("'g'", "'h'"), answers("GetSurveyInfo", "", "h").get(0));
        call("RefreshSurveyInfo", "");
        // RefreshSurveyInfo answers no script, so the looper is idled for its fetch to land before
        // reading again.
        idle();
        String refreshed = answers("GetSurveyInfo", "", "i").get(0);
        assertTrue(refreshed, refreshed.contains("\"hasNew\":false"));
    }

    @Test
    public void surveyUpdateCarriesTheOldCitizensAnswersAndOpensNothingWhenNoneWaits() throws Exception {
        call("SurveyUserInfo", "{\"userId\":503,\"jwtToken\":\"jwt\"}");
        // The old citizen answers first; the update carries the old ids, and with nothing left
        // waiting it answers false and starts no activity.
        answerSurvey(503, "old");
        assertEquals(answer("Success", "u", "false"), answers("SurveyUpdate",
                "{\"citizenId\":\"new\",\"playerName\":\"B\",\"OldCitizenId\":\"old\",\"OldPlayerName\":\"A\"}", "u"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aiHelpShowsTheEntranceAndKeepsTheUserWithThePushToken() throws Exception {
        call("ShowAIHelp", "{}");
        assertEquals(AggregateConstant.AI_HELP_ENTRANCE_ID, AIHelpSupport.getShownConfig().getEntranceId());
        assertEquals(AggregateConstant.AI_HELP_WELCOME_MESSAGE, AIHelpSupport.getShownConfig().getWelcomeMessage());
        // Turns remote push on so a token exists; the AIHelp user info set next must hold that
        // same token.
        call("ReceiveRemoteNoteInfo");
        call("SetAIHelpUserInfo", "{\"userId\":\"7\",\"userName\":\"Fin\",\"serverId\":\"s1\",\"userTags\":\"vip\"}");
        assertEquals("Fin", AIHelpSupport.getUserConfig().getUserName());
        assertEquals(FirebaseMessaging.getInstance().getToken(), AIHelpSupport.getPushToken());
        // Reset must clear the stored user config to null.
        call("ResetAIHelpUserInfo", "{}");
        assertNull(AIHelpSupport.getUserConfig());
    }

    /** Runs the main looper for a second, for replies that send no script. */
    private static void idle() throws InterruptedException {
        // With quietMs 0 and from at the current count, pump returns as soon as any script
        // arrives, otherwise after waitMs, 1000.
        AppHarness.pump(CocosJavascriptJavaBridge.getScripts().size(), 1000, 0);
    }

    /** The player answers the waiting survey on its page. */
    private static void answerSurvey(int userId, String citizenId) throws Exception {
        // Answers the waiting survey directly over HTTP, as its page would; the reply's JSON code
        // must be 0.
        String reply = new String(new URL(server.url() + "survey/submit?surveyId=1&userId=" + userId + "&citizenId=" + citizenId)
                .openStream().readAllBytes());
        assertEquals(0, new JSONObject(reply).getInt("code"));
    }
}
