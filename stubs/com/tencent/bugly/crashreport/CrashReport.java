// Stand-in for Tencent Bugly's CrashReport (served only as an Android archive): keeps the app id, debug flag and
// user id; the test crashes crash (Java) or are recorded as requested (native, ANR), as there is no native layer here.
// Each call it receives is printed on one line.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private static final List<String> TEST_CRASH_REQUESTS = new ArrayList<>();
    private static String appId;
    private static boolean debug;
    private static String userId;

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        System.out.println("[Bugly] initCrashReport " + appId + " debug " + isDebug);
    }

    public static synchronized void setUserId(String userId) {
        CrashReport.userId = userId;
        System.out.println("[Bugly] setUserId " + userId);
    }

    public static void testJavaCrash() {
        System.out.println("[Bugly] testJavaCrash");
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }

    /**
     * Bugly's native and ANR tests really crash or freeze the app; here both only record the
     * request.
     */
    public static synchronized void testNativeCrash() {
        TEST_CRASH_REQUESTS.add("native");
        System.out.println("[Bugly] testNativeCrash");
    }

    public static synchronized void testANRCrash() {
        TEST_CRASH_REQUESTS.add("anr");
        System.out.println("[Bugly] testANRCrash");
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized String getUserId() {
        return userId;
    }
}
