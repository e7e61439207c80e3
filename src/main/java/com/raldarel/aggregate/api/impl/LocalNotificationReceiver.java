/*
 * Builds and posts the notice that an alarm scheduled by PushSDKWrapperImpl delivers, reading its
 * type, title and content from the intent's extras.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a local notice when its alarm goes off; tapping it opens the game. The type id is the
 * notification id, so a later notice of the same type replaces it.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    /**
     * Extra keys shared with PushSDKWrapperImpl, which fills them in when it schedules the alarm.
     */
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    private static final String CHANNEL_ID = "local_notice";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra reads as 0, so every such notice shares notification id 0.
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later need a channel; creating it again on each notice keeps the
            // existing one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notices", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true);
        // This is null when the package has no launcher activity, and the notice is then posted
        // without a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Using the type as the request code keeps each type's tap intent separate.
            builder.setContentIntent(PendingIntent.getActivity(context, type, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(type, builder.build());
    }
}
