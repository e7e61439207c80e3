package com.alritra.gamesdk.util;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Common request parameters and the request signature of the SDK server protocol.
 */
public class Http {

    private static final HashMap<String, String> sCommonParams = new HashMap<>();

    /**
     * Parameters put on every GET request to the SDK server (e.g. "lang").
     */
    public static HashMap<String, String> getHTTPCommonMap() {
        // Returns the live map, not a copy: a caller's change reaches every later request.
        return sCommonParams;
    }

    public static void addHTTPCommonParam(String key, String value) {
        sCommonParams.put(key, value);
    }

    /**
     * Adds the SDK's ids to a request's parameters; values the request already has are kept.
     * A null map (a request without parameters) is left as it is.
     */
    public static void addCommonParams(HashMap<String, String> map) {
        if (map == null) {
            return;
        }
        SDKWrapper wrapper = SDKWrapper.getInstance();
        // HashMap.putIfAbsent also replaces a null value, so a key mapped to null gets the SDK's
        // id.
        map.putIfAbsent("appId", wrapper.getAppId());
        map.putIfAbsent("clientId", wrapper.getClientId());
        map.putIfAbsent("uid", wrapper.getUid());
        map.putIfAbsent("deviceId", wrapper.getDeviceId());
    }

    /**
     * The "code" parameter: lower-case hex MD5 of the parameters sorted by name, written as
     * name=value and joined with "&", followed by the client id. A null value counts as "".
     * E.g. {b=2, a=1} with client id "c1" signs "a=1&b=2c1".
     */
    public static String createUrlEncryptCode(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // TreeSet sorts in case-sensitive String order, e.g. "B" before "a"; the server has to
        // sort the same way.
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // getString gives null for a non-string value too, so such a parameter signs as
            // "name=".
            String value = bundle.getString(key);
            sb.append(key).append('=').append(value != null ? value : "");
        }
        String clientId = SDKWrapper.getInstance().getClientId();
        sb.append(clientId != null ? clientId : "");
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so the code is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
