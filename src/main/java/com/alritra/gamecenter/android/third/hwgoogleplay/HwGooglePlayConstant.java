/*
 * Holds fixed identifiers; TYPE is the key HwGooglePlaySDK registers under.
 */
package com.alritra.gamecenter.android.third.hwgoogleplay;

public class HwGooglePlayConstant {
    public static final String VERSION = "5.0.0";
    public static final String UPDATE_TIME = "2022-10-08";
    public static final String TYPE = "hwGooglePlay";
}
