// Stand-in for IronSource's SupersonicConfig: keeps the client-side callbacks setting, and prints each one it is given.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig CONFIG = new SupersonicConfig();
    private volatile boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
        System.out.println("[LevelPlay] setClientSideCallbacks " + clientSideCallbacks);
    }
}
