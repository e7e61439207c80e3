package com.alritra.gamesdk.event.data;

import android.content.Intent;

/**
 * Data of the game's activity events handed to the third SDKs.
 */
public class GameEventData {

    /**
     * One onActivityResult, as the activity received it.
     */
    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        /**
         * May be null when the result came back without an Intent.
         */
        public Intent data;
    }
}
