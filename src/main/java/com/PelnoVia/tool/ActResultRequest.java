package com.PelnoVia.tool;

import android.content.Intent;

/**
 * Activity-result request: its Callback is registered by request code and receives the result.
 */
public class ActResultRequest {

    public interface Callback {
        /**
         * Receives the result code and Intent of the request it was registered for.
         */
        void onActivityResult(int resultCode, Intent data);
    }
}
