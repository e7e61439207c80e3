// Stand-in for the AppsFlyer SDK (served only as an Android archive): keeps the dev key, whether it was started and
// every event logged (with the context it was logged with), in memory. Each call it receives is printed on one line.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private String devKey;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The conversion listener and context are ignored here; the real SDK reports conversion data
     * to the listener.
     */
    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        System.out.println("[AppsFlyer] init " + devKey);
        return this;
    }

    public synchronized void start(Context context) {
        started = true;
        System.out.println("[AppsFlyer] start");
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(new LoggedEvent(context, eventName, eventValues));
        System.out.println("[AppsFlyer] logEvent " + eventName + " " + eventValues);
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Every event logged so far, in order (a copy). */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public static final class LoggedEvent {
        public final Context context;
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(Context context, String name, Map<String, Object> values) {
            this.context = context;
            this.name = name;
            this.values = values;
        }
    }
}
