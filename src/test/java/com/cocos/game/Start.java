package com.cocos.game;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command's entry: runs StartRun in Robolectric with the call file given. */
public class Start {
    public static void main(String[] args) {
        // StartRun reads the path, or "-" for standard input, from this property. args[0] must be
        // given.
        System.setProperty("calls", args[0]);
        Result result = new JUnitCore().run(StartRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
