// Stand-in for the Cocos engine's CocosHelper: runs work on the engine's single game thread.
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocosHelper {
    /**
     * A plain daemon thread here; Cocos runs these runnables on its engine thread.
     */
    private static final ExecutorService GAME_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GameThread");
        thread.setDaemon(true);
        return thread;
    });

    /** Queues the runnable on the game thread; runnables run one at a time, in order. */
    public static void runOnGameThread(Runnable runnable) {
        GAME_THREAD.execute(runnable);
    }
}
