package com.alritra.component.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import java.util.UUID;

/**
 * The SDK's device id: a random id made on the first launch and kept in SharedPreferences, so
 * later launches answer the same id. This build reads no OAID or GAID.
 */
public class DeviceInfo {

    private static final String PREFS_NAME = "alritra_device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    private static DeviceInfo instance;
    private Context mContext;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private DeviceInfo() {
    }

    /**
     * Keeps the application context.
     */
    public void init(Context context) {
        // The application context is kept rather than an activity, so this singleton keeps no
        // activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Answers the device id, then reports that no OAID and no GAID are known.
     */
    public void getDeviceId(UniqueIdListener listener) {
        String deviceId = getDeviceId();
        // The listener hears the device id first, then the OAID answer with the device id as
        // originalDeviceId, then the GAID answer.
        listener.onDeviceId(deviceId);
        listener.onOAIDValid(false, "", deviceId, "no OAID on this build");
        listener.onGAID(false, "");
    }

    /**
     * Without init, the context the SDK was started with is used.
     */
    public synchronized String getDeviceId() {
        // Needs init, or a ThirdSDKManager that already has its context; otherwise there is no
        // context to open the preferences with.
        Context context = mContext != null ? mContext : ThirdSDKManager.getIns().getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, "");
        // An empty stored value counts as no id, so a new one is made.
        if (deviceId.isEmpty()) {
            // A random UUID without its four dashes: 36 characters become 32 hex digits.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background; the method is synchronized so two first calls in one
            // process cannot make two different ids.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
