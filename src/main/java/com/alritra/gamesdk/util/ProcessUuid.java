package com.alritra.gamesdk.util;

import java.util.UUID;

/**
 * A random UUID made once per process, for logins that have no stored one.
 */
public class ProcessUuid {

    private static final ProcessUuid sIns = new ProcessUuid();

    /**
     * Made once when the class loads: the same for the whole process, a new one after a restart.
     */
    private final String mUuid = UUID.randomUUID().toString();

    public static ProcessUuid getIns() {
        return sIns;
    }

    private ProcessUuid() {
    }

    public String getUuid() {
        return mUuid;
    }
}
