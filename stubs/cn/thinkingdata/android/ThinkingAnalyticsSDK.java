// Stand-in for the ThinkingAnalytics Android SDK (cn.thinkingdata.android.ThinkingAnalyticsSDK):
// one instance per app id that keeps its events, user and super properties in memory (no upload);
// the distinct id is a random id kept in SharedPreferences. Each call it receives is printed on one line.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    /**
     * Calibrated time minus device time, in milliseconds.
     */
    private static volatile long timeOffset;

    private final Context context;
    private final String appId;
    /**
     * Stored only; nothing in this stub sends to it, whereas the real SDK reports events to this
     * server.
     */
    private final String serverUrl;
    private final SharedPreferences prefs;
    private String accountId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    private final List<JSONObject> events = new ArrayList<>();

    private ThinkingAnalyticsSDK(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
        prefs = this.context.getSharedPreferences("thinkingdata_" + appId, Context.MODE_PRIVATE);
        if (!prefs.contains("distinctId")) {
            prefs.edit().putString("distinctId", UUID.randomUUID().toString()).apply();
        }
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        print("sharedInstance " + appId + " " + serverUrl);
        ThinkingAnalyticsSDK sdk = INSTANCES.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(context, appId, serverUrl);
            INSTANCES.put(appId, sdk);
        }
        return sdk;
    }

    /**
     * timestamp: the true current time in milliseconds; event times follow it from now on.
     */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
        print("calibrateTime " + timestamp);
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    public synchronized String getDistinctId() {
        print("getDistinctId");
        return distinctId();
    }

    private String distinctId() {
        return prefs.getString("distinctId", null);
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
        print("login " + accountId);
    }

    public synchronized String getAccountId() {
        return accountId;
    }

    /**
     * Records {"#event_name","#time","#distinct_id","#account_id","properties"}; the properties
     * are the super properties overlaid with the event's own.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject merged = new JSONObject(superProperties.toString());
            merge(merged, properties);
            events.add(new JSONObject()
                    .put("#event_name", eventName)
                    .put("#time", System.currentTimeMillis() + timeOffset)
                    .put("#distinct_id", distinctId())
                    .putOpt("#account_id", accountId)
                    .put("properties", merged));
            print("track " + eventName + " " + properties);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * User properties only merge into a local object here; the real SDK reports them to the server
     * as a user_set record.
     */
    public synchronized void user_set(JSONObject properties) {
        merge(userProperties, properties);
        print("user_set " + properties);
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
        print("setSuperProperties " + properties);
    }

    public synchronized TDPresetProperties getPresetProperties() {
        print("getPresetProperties");
        JSONObject properties = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            properties.put("#os", "Android")
                    .put("#os_version", Build.VERSION.RELEASE)
                    .put("#device_model", Build.MODEL)
                    .put("#manufacturer", Build.MANUFACTURER)
                    .put("#bundle_id", context.getPackageName())
                    .put("#system_language", Locale.getDefault().getLanguage())
                    .put("#zone_offset", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0)
                    .put("#screen_width", metrics.widthPixels)
                    .put("#screen_height", metrics.heightPixels)
                    .put("#app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            // The properties read before the failure are kept.
        }
        return new TDPresetProperties(properties);
    }

    public synchronized JSONObject getSuperProperties() {
        return copy(superProperties);
    }

    private static void print(String call) {
        System.out.println("[ThinkingAnalytics] " + call);
    }

    private static void merge(JSONObject into, JSONObject from) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject json) {
        JSONObject copy = new JSONObject();
        merge(copy, json);
        return copy;
    }
}
