package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start's run: the app launched through AppActivity, the game-server stand-in on loopback, and
 * the bridge calls of the file named by the "calls" property, one a line: Method TAB arg TAB arg.
 * "${server}" in a line stands for the stand-in's address. The scripts are printed by evalString.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        AppHarness.launch();
        AppHarness.pump(0, 1000, 300);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            line = line.replace("${server}", server.url());
            String[] parts = line.split("\t", -1);
            String[] args = java.util.Arrays.copyOfRange(parts, 1, parts.length);
            System.out.println("> " + String.join(" ", parts));
            int from = CocosJavascriptJavaBridge.getScripts().size();
            Object result = AppHarness.call(parts[0], args);
            if (result != null) System.out.println("= " + result);
            AppHarness.pump(from, 3000, 400);
        }
        server.stop();
    }
}
