package com.alritra.gamesdk.api;

/**
 * Answer of an SDK call: code 0 on success, the data, and a message.
 */
public interface SDKCallBack<T> {

    /**
     * code 0 means success.
     */
    void call(int code, T data, String msg);

    interface Base1 {
        /**
         * code 0 on success; msg carries the answer or the failure text.
         */
        void callback(int code, String msg);
    }

    /**
     * A login's answer: code 0 with the server's login reply (JSON), 3 when cancelled, otherwise
     * a failure with a JSON message.
     */
    interface Login {
        void callback(int code, String msg);
    }

    interface Pay {
        void callback(int code, String msg);
    }

    interface Extend {
        void callback(int code, String msg);
    }

    interface Exit {
        /**
         * SDKAPI.exit answers 0 once the SDKs have been told.
         */
        void callback(int code);
    }

    interface DeviceInfo {
        void onOriginalDeviceID(String id);

        void onOaid(String oaid);

        void onGoogleId(String gaid);

        void onFingerPointId(String id);
    }

    interface FingerPointInfo {
        /**
         * SDKExtend's default answer is 7000000 with an empty JSON object and an empty message.
         */
        void onFingerPointInfo(int code, String info, String msg);
    }
}
