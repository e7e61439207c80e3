package com.alritra.component.listener;

/**
 * Receives the device ids DeviceInfo knows: the SDK's own device id, the OAID and the GAID.
 */
public interface UniqueIdListener {

    void onDeviceId(String deviceId);

    /**
     * @param result true when an OAID could be read
     */
    void onOAIDValid(boolean result, String oaid, String originalDeviceId, String msg);

    /**
     * result is true when a GAID could be read.
     */
    void onGAID(boolean result, String gaid);
}
