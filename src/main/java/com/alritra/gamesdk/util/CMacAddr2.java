package com.alritra.gamesdk.util;

import java.util.UUID;

/**
 * A random UUID made once per process, for logins that have no stored one.
 */
public class CMacAddr2 {

    private static final CMacAddr2 sIns = new CMacAddr2();

    private final String mUuid = UUID.randomUUID().toString();

    public static CMacAddr2 getins() {
        return sIns;
    }

    private CMacAddr2() {
    }

    public String getUuid() {
        return mUuid;
    }
}
