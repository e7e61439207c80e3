// Stand-in for the Cocos engine's script bridge: the script engine here keeps every script it is handed and prints
// it to stdout, one line per script, so the start command and tests can read what the game was told.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    private static final List<String> SCRIPTS = new ArrayList<>();

    public static void evalString(String script) {
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
        }
        System.out.println(script.replace("\n", "\\n"));
    }

    /** Every script evaluated so far, in order (a copy). */
    public static List<String> getScripts() {
        synchronized (SCRIPTS) {
            return new ArrayList<>(SCRIPTS);
        }
    }
}
