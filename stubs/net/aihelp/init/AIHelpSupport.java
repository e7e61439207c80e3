// Stand-in for the AIHelp Android SDK (net.aihelp.init.AIHelpSupport): keeps the settings, the
// user, the push token and the last entrance shown; show does nothing before init. Each call it receives is printed
// on one line.
package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;

public class AIHelpSupport {
    private static boolean initialized;
    private static String appKey;
    private static String domain;
    private static String appId;
    private static String language;
    private static ApiConfig shown;
    private static UserConfig userConfig;
    private static String pushToken;
    private static PushPlatform pushPlatform;

    /**
     * The context argument is never read here, whereas the real SDK needs it to start up on
     * Android.
     */
    public static synchronized void init(Context context, String appKey, String domain, String appId, String language) {
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
        AIHelpSupport.language = language;
        System.out.println("[AIHelp] init " + appKey + " " + domain + " " + appId + " " + language);
        initialized = true;
    }

    public static void show(String entranceId) {
        show(new ApiConfig.Builder().setEntranceId(entranceId).build());
    }

    /**
     * No screen is opened here; the real SDK brings up its support screen for the given entrance.
     */
    public static synchronized void show(ApiConfig apiConfig) {
        System.out.println("[AIHelp] show " + apiConfig.getEntranceId() + " welcome " + apiConfig.getWelcomeMessage());
        if (initialized) {
            shown = apiConfig;
        }
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        userConfig = config;
        System.out.println("[AIHelp] updateUserInfo " + config);
    }

    public static synchronized void resetUserInfo() {
        userConfig = null;
        System.out.println("[AIHelp] resetUserInfo");
    }

    public static synchronized void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
        System.out.println("[AIHelp] setPushTokenAndPlatform " + token + " " + platform);
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    /**
     * The last entrance shown, null when none was.
     */
    public static synchronized ApiConfig getShownConfig() {
        return shown;
    }

    public static synchronized UserConfig getUserConfig() {
        return userConfig;
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }
}
