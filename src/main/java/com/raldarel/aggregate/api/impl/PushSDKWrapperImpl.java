/*
 * Schedules and cancels local notices by type id and switches Firebase remote push on or off for
 * the game. The context comes from onApplicationCreate, which must run before any method that
 * reads prefs or a system service. Each notice is an alarm whose PendingIntent is keyed by its
 * type, so sending the same type again replaces its pending alarm. The saved type set lets
 * cancelAllNotification reach every type that was scheduled, and each cancel removes its own type
 * from that set.
 */
package com.raldarel.aggregate.api.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.google.firebase.messaging.FirebaseMessaging;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.PushSDKWrapper;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notices go through AlarmManager to LocalNotificationReceiver, which posts them; their type
 * ids are kept in SharedPreferences so that all can be cancelled. Remote push runs over Firebase.
 */
public class PushSDKWrapperImpl implements PushSDKWrapper {
    private static final String TAG = "PushSDKWrapperImpl";
    private static final String PREFS = "push_sdk_wrapper";
    /**
     * This string set holds the type ids that were scheduled and not yet cancelled; a type stays
     * in it after its notice has fired.
     */
    private static final String KEY_TYPES = "noticeTypes";
    private static final String KEY_REMOTE_PUSH = "receiveRemotePush";
    /**
     * Request code for the notification permission prompt shown by initPushSDK.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 7101;

    private final AggregateAPI aggregateAPI;

    /**
     * The application, which stays null until onApplicationCreate runs.
     */
    private Context context;

    /**
     * The user whose Firebase topic is subscribed, or null when there is none.
     */
    private String userId;

    public PushSDKWrapperImpl(final AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Alarms match on the request code (the type id) and the receiver, not on the extras.
     */
    private PendingIntent alarmIntent(int type, Intent intent) {
        // FLAG_UPDATE_CURRENT writes the new title and content into an existing PendingIntent of
        // the same type. Android 12 and later require a mutability flag, which is why
        // FLAG_IMMUTABLE is set.
        return PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void initPushSDK(Activity activity, SurveyInitInfo initInfo) {
        // This runs first so that Firebase auto-init follows the saved switch, which is off on a
        // first start.
        setReceiveRemotePushEnable(prefs().getBoolean(KEY_REMOTE_PUSH, false));
        // POST_NOTIFICATIONS is a runtime permission only from Android 13; earlier versions post
        // notices without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
        }
    }

    /**
     * The user is reached by remote push through the topic "user_" + userId; an empty id only
     * leaves the last user's topic.
     */
    @Override
    public void setUserId(String userId) {
        // For example, if "42" was set before, the next call with "" leaves the topic "user_42"
        // and subscribes to none.
        if (this.userId != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("user_" + this.userId);
        }
        this.userId = TextUtils.isEmpty(userId) ? null : userId;
        if (this.userId != null) {
            FirebaseMessaging.getInstance().subscribeToTopic("user_" + this.userId);
        }
    }

    /**
     * The switch is kept, so initPushSDK restores it on the next start (off until the game turns
     * it on); turning it off drops the token.
     */
    @Override
    public void setReceiveRemotePushEnable(boolean enable) {
        prefs().edit().putBoolean(KEY_REMOTE_PUSH, enable).apply();
        FirebaseMessaging.getInstance().setAutoInitEnabled(enable);
        if (!enable) {
            // Deleting the token stops pushes that are addressed to the token this install held
            // until now.
            FirebaseMessaging.getInstance().deleteToken();
        }
    }

    @Override
    public void checkNotifyAuthorization(String type, IUnityCallBack callFunction) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before Android 7.0 the setting cannot be read, so the answer there is always "1".
        callFunction.onSuccess(Build.VERSION.SDK_INT < Build.VERSION_CODES.N || manager.areNotificationsEnabled() ? "1" : "0");
    }

    @Override
    public synchronized void sendLocalNotification(String noticeJson, IUnityCallBack callFunction) {
        try {
            // notice: {"type":int id,"title":"..","content":"..","delay":seconds from now}
            JSONObject notice = new JSONObject(noticeJson);
            int type = notice.getInt("type");
            Intent intent = new Intent(context, LocalNotificationReceiver.class)
                    .putExtra(LocalNotificationReceiver.EXTRA_TYPE, type)
                    .putExtra(LocalNotificationReceiver.EXTRA_TITLE, notice.optString("title"))
                    .putExtra(LocalNotificationReceiver.EXTRA_CONTENT, notice.optString("content"));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at a wall-clock time. With a delay of 3600 the alarm is
            // set one hour from now; a missing delay reads as 0, so the notice is due at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + notice.optLong("delay") * 1000, alarmIntent(type, intent));
            // The set returned by getStringSet must not be modified, so a copy is edited and
            // written back. The method is synchronized so that two updates cannot overwrite each
            // other.
            Set<String> types = new HashSet<>(prefs().getStringSet(KEY_TYPES, new HashSet<>()));
            types.add(String.valueOf(type));
            prefs().edit().putStringSet(KEY_TYPES, types).apply();
            // The caller gets back the type id, which it later passes to cancelNotification.
            callFunction.onSuccess(String.valueOf(type));
        } catch (JSONException e) {
            // A missing or non-integer type lands here, before any alarm is set.
            callFunction.onError("RegistLocalNotice error: " + noticeJson + " " + e);
        }
    }

    @Override
    public synchronized void cancelNotification(String type) {
        try {
            // Surrounding spaces are allowed, so " 5 " cancels type 5.
            int id = Integer.parseInt(type.trim());
            // This intent carries no extras, yet it still matches the scheduled alarm, because
            // matching goes by the request code and the receiver.
            PendingIntent pendingIntent = alarmIntent(id, new Intent(context, LocalNotificationReceiver.class));
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            // Cancelling the PendingIntent as well keeps a later lookup of this type from
            // returning the stale intent.
            pendingIntent.cancel();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            // The type is dropped from the saved set even when no alarm or notice of that type was
            // still pending.
            Set<String> types = new HashSet<>(prefs().getStringSet(KEY_TYPES, new HashSet<>()));
            types.remove(String.valueOf(id));
            prefs().edit().putStringSet(KEY_TYPES, types).apply();
        } catch (NumberFormatException e) {
            // A type that cannot be parsed is reported and leaves the saved set unchanged.
            aggregateAPI.sendError("RemoveOneLocalNotification error: " + type, e);
        }
    }

    @Override
    public synchronized void cancelAllNotification() {
        // The loop runs over a copy, because every cancelNotification call rewrites the stored
        // set. The nested synchronized call is re-entrant on the same thread.
        for (String type : new HashSet<>(prefs().getStringSet(KEY_TYPES, new HashSet<>()))) {
            cancelNotification(type);
        }
    }

    @Override
    public String getFirebaseToken() {
        String token = FirebaseMessaging.getInstance().getToken();
        // When no token is available, the game receives an empty string.
        return token == null ? "" : token;
    }

    @Override
    public void onApplicationCreate(Application application) {
        Log.d(TAG, "onApplicationCreate");
        // The application context is kept rather than an activity, so it outlives any activity the
        // game replaces.
        this.context = application;
    }

    // Local notices and remote push need nothing from the other lifecycle events.
    @Override
    public void onApplicationAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityBackPressed(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    /**
     * The answer to initPushSDK's request (code 7101) arrives here. Nothing is stored, and
     * checkNotifyAuthorization reads the current setting each time it is called.
     */
    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
