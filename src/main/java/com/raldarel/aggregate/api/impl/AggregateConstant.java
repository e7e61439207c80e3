package com.raldarel.aggregate.api.impl;

/**
 * Built-in settings of this game, read by SurveyInitInfo, AIHelpInfo and the wrappers. The ids
 * agree with the alritra_* string resources; the game's script may override the ids and URLs
 * through SetSDKInfo.
 */
public class AggregateConstant {
    /**
     * Not final: the script may replace these through SetSDKInfo, so a copy taken at start may go
     * stale.
     */
    public static boolean DEBUG = false;
    public static boolean ENABLE_SURVEY = true;
    public static boolean OVERSEA = true;
    public static boolean NEED_AGREE_PRIVACY = true;

    /** Decimal, because initRaldaRelSdk parses it; same as alritra_appId. */
    public static String APP_ID = "10086";
    public static int GAME_ID = 1086;
    public static int CLOUD_ID = 1;
    /**
     * CLIENT_ID and CLIENT_ID_INT hold the same number, as text and as int; change both together.
     */
    public static String CLIENT_ID = "10086001";
    public static int CLIENT_ID_INT = 10086001;
    public static String PROJECT_ID = "fishmatch3d";
    public static String NAMESPACE = "fishmatch3d";
    public static String FIREBASE_PROJECT_ID = "fishmatch3d";

    public static String LOGIN_AND_PAY_SERVER_URL = "http://localhost:8080/";
    /**
     * Ends in a slash, so resolving a relative path such as "info" against it gives
     * .../survey/info and keeps "survey".
     */
    public static String SURVEY_HTTP_URL = "http://localhost:8080/survey/";
    public static String SURVEY_TCP_URL = "localhost:8081";

    public static String BUGLY_APP_ID = "fishmatch3d-bugly";
    public static String APPSFLYER_DEV_KEY = "fishmatch3d-appsflyer";
    public static String APPLOVIN_MAX_KEY = "fishmatch3d-levelplay";

    public static String AI_HELP_APP_ID = "fishmatch3d-aihelp";
    public static String AI_HELP_APP_KEY = "fishmatch3d-aihelp-app";
    public static String AI_HELP_DOMAIN = "localhost";
    public static String AI_HELP_ENTRANCE_ID = "E001";
    public static String AI_HELP_WELCOME_MESSAGE = "Hi, how can we help you?";
    public static String AI_HELP_LANGUAGE = "en";
}
