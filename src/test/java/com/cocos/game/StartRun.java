package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The start's run: the app launched through AppActivity, the game-server stand-in on loopback, and
 * the bridge calls of the file named by the "calls" property ("-": the terminal), one a line:
 * Method TAB arg TAB arg. Each line runs as it is read; at the terminal the settings point at the
 * stand-in and the privacy terms are agreed to first. "${server}" in a line stands for the
 * stand-in's address. The scripts are printed by evalString; after each call this prints what the
 * app showed or asked of the system (toasts, activities, alarms, notifications), and plays the
 * system's part for alarms that are due.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /**
     * Indexed by alarm type. AlarmManager defines RTC_WAKEUP as 0, RTC as 1,
     * ELAPSED_REALTIME_WAKEUP as 2 and ELAPSED_REALTIME as 3.
     */
    private static final String[] ALARM_TYPES = {"RTC_WAKEUP", "RTC", "ELAPSED_REALTIME_WAKEUP", "ELAPSED_REALTIME"};

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;
    private List<ScheduledAlarm> knownAlarms = new ArrayList<>();
    private List<Notification> knownNotifications = new ArrayList<>();
    private int knownToasts;

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        AppHarness.launch();
        // Lets the launch's own scripts arrive, for up to 1 s, so they are not taken as answers to
        // the first line.
        AppHarness.pump(0, 1000, 300);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        String calls = System.getProperty("calls");
        boolean terminal = "-".equals(calls);
        if (terminal) {
            // At the terminal the player starts set to the stand-in and past the privacy terms.
            runLine("SetSDKInfo\t" + AppHarness.settings(server.url()));
            runLine("AgreePrivacy\t{}");
        }
        try (BufferedReader in = terminal ? new BufferedReader(new InputStreamReader(System.in))
                : Files.newBufferedReader(Paths.get(calls))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Blank lines and lines starting with # are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) runLine(line.replace("${server}", server.url()));
            }
        }
        server.stop();
    }

    /** Makes one bridge call, prints what it returns or throws, then waits for its answers. */
    private void runLine(String line) throws Exception {
        // The -1 limit keeps trailing empty fields, so they count toward the arity.
        // "RemoveAllLocalNotification\t" gives one empty argument, and "InitBugly\t\tb" gives ""
        // and "b".
        String[] parts = line.split("\t", -1);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        System.out.println("> " + String.join(" ", parts));
        // Taken before the call so that scripts it sends synchronously are counted.
        int from = CocosJavascriptJavaBridge.getScripts().size();
        try {
            Object result = AppHarness.call(parts[0], args);
            if (result != null) System.out.println("= " + result);
        } catch (InvocationTargetException e) {
            System.out.println("! " + e.getCause());
        } catch (Exception e) {
            System.out.println("! " + e);
        }
        AppHarness.pump(from, 3000, 400);
        printWhatTheSystemShows();
    }

    /** Prints the toasts, started activities, alarm changes and posted notifications since the last call. */
    private void printWhatTheSystemShows() {
        // Only the latest toast's text is printed, even if several were shown since the last call.
        if (ShadowToast.shownToastCount() > knownToasts) {
            knownToasts = ShadowToast.shownToastCount();
            System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity takes each intent off the queue, so each is printed once.
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            System.out.println("[system] activity started: action " + started.getAction() + ", data " + started.getDataString()
                    + (started.getComponent() == null ? "" : ", " + started.getComponent().getClassName()));
        }
        List<ScheduledAlarm> now = alarms.getScheduledAlarms();
        for (ScheduledAlarm alarm : knownAlarms) {
            if (!now.contains(alarm)) System.out.println("[system] alarm cancelled: " + describe(alarm));
        }
        for (ScheduledAlarm alarm : now) {
            if (!knownAlarms.contains(alarm)) System.out.println("[system] alarm set: " + describe(alarm));
        }
        // Alarms whose trigger time has passed are fired here, playing the system's part.
        for (ScheduledAlarm alarm : now) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                System.out.println("[system] alarm goes off: " + describe(alarm));
                alarms.fireAlarm(alarm);
            }
        }
        // Runs what the fired alarms posted before notifications and alarms are read again.
        shadowOf(Looper.getMainLooper()).idle();
        // Re-read after firing, so an alarm removed by going off is not reported as cancelled
        // after the next call.
        knownAlarms = alarms.getScheduledAlarms();
        for (Notification posted : notifications.getAllNotifications()) {
            if (!knownNotifications.contains(posted)) {
                System.out.println("[screen] notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        knownNotifications = notifications.getAllNotifications();
    }

    private static String describe(ScheduledAlarm alarm) {
        // The trigger time is printed in the JVM's default time zone.
        return ALARM_TYPES[alarm.getType()] + ", request code " + shadowOf(alarm.operation).getRequestCode() + ", at "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alarm.getTriggerAtMs()));
    }
}
