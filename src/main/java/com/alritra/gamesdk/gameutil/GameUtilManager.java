package com.alritra.gamesdk.gameutil;

/**
 * Game utility requests of the SDK. No such request is made in this build, so the manager builds
 * no Retrofit client and refreshApi has no client to drop.
 */
public class GameUtilManager {

    /**
     * Built eagerly, as the manager holds no state to set up.
     */
    private static final GameUtilManager sIns = new GameUtilManager();

    public static GameUtilManager getIns() {
        return sIns;
    }

    private GameUtilManager() {
    }

    /**
     * Called after the server changes, so API holders rebuild against the new base URL.
     */
    public void refreshApi() {
    }
}
