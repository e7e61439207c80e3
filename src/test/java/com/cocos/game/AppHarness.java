package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.PelnoVia.Interface;
import com.cocos.lib.CocosJavascriptJavaBridge;

import gameserver.GameServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Plays the game script's part against the app in Robolectric: calls the bridge's static methods by
 * name and runs the main looper until the answers handed to evalString are in.
 */
public final class AppHarness {
    private AppHarness() {
    }

    /** Launches AppActivity through its real lifecycle (GameApplication comes from the manifest). */
    public static ActivityController<AppActivity> launch() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Launches the app, sets the settings to the game-server stand-in and agrees to the privacy terms. */
    public static ActivityController<AppActivity> launchAgainst(GameServer server) throws Exception {
        ActivityController<AppActivity> controller = launch();
        // The settings go in without waiting for replies. AgreePrivacy then waits for its answers,
        // so consent comes after the server URL is set.
        call("SetSDKInfo", settings(server.url()));
        answers("AgreePrivacy", "{}");
        return controller;
    }

    /** The SetSDKInfo settings of the sample call file, with the login, pay and survey server at url. */
    public static String settings(String url) {
        return "{\"clientId\":\"10086001\",\"clientIdInt\":10086001,\"spaceName\":\"fishmatch3d\",\"cloudId\":1,"
                + "\"projectId\":\"fishmatch3d\",\"gameID\":1086,\"appId\":\"10086\",\"loginAndPayServerUrl\":\"" + url
                + "\",\"surveyHttpUrl\":\"" + url + "survey/\",\"surveyTcpUrl\":\"localhost:8081\",\"enableSurvey\":true,"
                + "\"oversea\":true,\"needAgreePrivacy\":true}";
    }

    /**
     * Calls Interface.name with the given text arguments, converted to the parameter types; a text
     * overload goes before a JSON one.
     */
    public static Object call(String name, String... args) throws Exception {
        Method[] methods = Interface.class.getMethods();
        // Sorting on whether a JSONObject parameter is present puts false before true, so a text
        // or int overload is tried before a JSON one with the same name and arity. Arrays.sort on
        // objects is stable, so other methods keep their getMethods order.
        Arrays.sort(methods, Comparator.comparing(m -> Arrays.asList(m.getParameterTypes()).contains(JSONObject.class)));
        for (Method m : methods) {
            Class<?>[] types = m.getParameterTypes();
            // Overloads whose parameters cannot be built from text are skipped rather than failing
            // the call.
            if (!m.getName().equals(name) || types.length != args.length || !convertible(types)) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Malformed text throws JSONException or NumberFormatException here, before
                // anything is invoked.
                values[i] = types[i] == JSONObject.class ? new JSONObject(args[i])
                        : types[i] == int.class ? Integer.parseInt(args[i]) : args[i];
            }
            // Only static methods work with the null receiver. An exception thrown inside comes
            // back wrapped in InvocationTargetException.
            return m.invoke(null, values);
        }
        throw new NoSuchMethodException("Interface." + name + " with " + args.length + " text arguments");
    }

    private static boolean convertible(Class<?>[] types) {
        for (Class<?> t : types) {
            if (t != String.class && t != JSONObject.class && t != int.class) return false;
        }
        return true;
    }

    /**
     * Runs the main looper until a script past index `from` arrives and then none for quietMs, or
     * until waitMs pass without any. Returns the scripts that came in.
     */
    public static List<String> pump(int from, long waitMs, long quietMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastChange = start;
        int seen = from;
        while (true) {
            // idle runs only the tasks already due on the main looper. The sleep gives other
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            int now = CocosJavascriptJavaBridge.getScripts().size();
            long t = System.currentTimeMillis();
            if (now != seen) {
                seen = now;
                lastChange = t;
            }
            // Until a new script arrives this stops after waitMs. After that it stops once quietMs
            // pass with no change in the count. With 5000 and 300, a reply at 50 ms ends the pump
            // about 350 ms in, and no reply ends it at 5 s.
            if (seen > from ? t - lastChange >= quietMs : t - start >= waitMs) break;
            Thread.sleep(10);
        }
        List<String> all = CocosJavascriptJavaBridge.getScripts();
        return all.subList(from, all.size());
    }

    /** Calls the bridge and returns the scripts it answered with. */
    public static List<String> answers(String name, String... args) throws Exception {
        // Taken before the call, so scripts the call sends synchronously count among its answers.
        int from = CocosJavascriptJavaBridge.getScripts().size();
        call(name, args);
        return pump(from, 5000, 300);
    }
}
