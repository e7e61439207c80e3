package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.LoginEventData;

import org.json.JSONObject;

/**
 * A third SDK that takes extension commands; registered in ExtendSDKs.
 */
public interface SDKExtend {

    /**
     * data.thirdExtendInfo holds the whole command JSON, and data.extend is the callback to
     * answer.
     */
    void command(LoginEventData.Login data);

    /**
     * An SDK without fingerprint info answers as SDKWrapper does when no such SDK exists.
     */
    default void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo fingerPointInfo) {
        // Answers at once, on the calling thread, with an empty JSON object.
        fingerPointInfo.onFingerPointInfo(7000000, new JSONObject().toString(), "");
    }
}
