package com.alritra.gamecenter.android.third.hwgoogleplay;

/**
 * Switches of the Google Play purchase checks. All stay on: the purchase JSON is sent, the
 * server is notified and verifies it, and the purchase is consumed only after that.
 */
public class TestUtil {

    /**
     * Fixed values, so every check of these switches takes the enabled path.
     */
    public static boolean enableOriginalJson() {
        return true;
    }

    public static boolean enableNotifyServer() {
        return true;
    }

    public static boolean enableConsume() {
        return true;
    }
}
