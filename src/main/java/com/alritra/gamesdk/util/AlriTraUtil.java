package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.api.SDKWrapper;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device facts for the server, and the DES encoding of the local purchase cache.
 */
public class AlriTraUtil {

    public static String getDeviceId() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    public static String getPhoneType() {
        return Build.MANUFACTURER;
    }

    /**
     * The CPU's main ABI, e.g. "arm64-v8a".
     */
    public static String getCpuId() {
        // SUPPORTED_ABIS is ordered by preference; the length check avoids an index error.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * The line-1 number; "" when the phone has none or the app may not read it.
     */
    public static String getPhoneNum() {
        // Reading the number needs the phone-state permission; a denial throws SecurityException.
        try {
            TelephonyManager tm = (TelephonyManager) SDKWrapper.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            // getLine1Number can also return null, e.g. when the SIM holds no number.
            return number != null ? number : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The DES encoded Wi-Fi MAC address; "" when there is none to read.
     */
    public static String getEncryptMac() {
        return desEncodeString(getMac());
    }

    private static String getMac() {
        try {
            // A null interface list makes Collections.list throw; the catch turns that into "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = ni.getHardwareAddress();
                // Only wlan0 counts; interfaces such as loopback have no hardware address.
                if ("wlan0".equals(ni.getName()) && addr != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : addr) {
                        // %02x prints a negative byte unsigned, e.g. -1 as "ff"; a six-byte
                        // address gives 17 characters.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            SDKLog.e("read mac failed", e);
        }
        return "";
    }

    /**
     * DES/ECB/PKCS5Padding, Base64 without line breaks; "" stays "".
     */
    public static String desEncodeString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Mode, padding and key must match desDecodeString, or stored text cannot be read
            // back.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKey());
            // Blocks are 8 bytes: a 17-character MAC pads to 24 bytes, which is 32 Base64
            // characters. NO_WRAP keeps it on one line.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            SDKLog.e("desEncodeString failed", e);
            return "";
        }
    }

    /**
     * Reverses desEncodeString; "" when the text is empty or not such an encoding.
     */
    public static String desDecodeString(String text) {
        // Unlike encoding, failures here are not logged.
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, desKey());
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first 8 bytes of the MD5 of the app's package name.
     */
    private static SecretKeySpec desKey() throws Exception {
        // The key follows the package name, so text encoded by one app cannot be decoded by
        // another.
        String packageName = SDKWrapper.getInstance().getContext().getPackageName();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(packageName.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(md5, 8), "DES");
    }
}
