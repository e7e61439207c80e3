/*
 * Receiver of the host activity's lifecycle callbacks, with one method per Android callback, each
 * given the activity the callback came from.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifecycle events forwarded from the game activity.
 */
public interface ActivityEvent {
    void onActivityCreate(Activity activity);

    /**
     * savedInstanceState is null on a first launch, as in Activity.onCreate.
     */
    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityBackPressed(Activity activity);

    /**
     * The arguments come as Activity.onActivityResult gives them, and data may be null.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
