package com.raldarel.aggregate.api;

import android.app.Activity;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.PushSDKWrapperImpl;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

/**
 * Local notices and remote push.
 */
public interface PushSDKWrapper extends ActivityEvent, ApplicationEvent {
    /**
     * Starts remote push (with the switch last set) and asks for the notification permission.
     */
    void initPushSDK(Activity activity, SurveyInitInfo initInfo);

    void setUserId(String userId);

    /**
     * Stored for initPushSDK, which starts remote push with the value set last.
     */
    void setReceiveRemotePushEnable(boolean enable);

    /**
     * Answers "1" when the app may post notifications, "0" when not.
     */
    void checkNotifyAuthorization(String type, IUnityCallBack listener);

    /**
     * Schedules a local notice: {"type":int,"title":"..","content":"..","delay":seconds}.
     */
    void sendLocalNotification(String noticeJson, IUnityCallBack listener);

    /**
     * Cancels the scheduled and shown notice of this type id.
     */
    void cancelNotification(String type);

    /**
     * Covers notices of every type, both scheduled and shown.
     */
    void cancelAllNotification();

    /**
     * The remote push token, "" while there is none; never null.
     */
    String getFirebaseToken();

    class Factory {
        public static PushSDKWrapper create(AggregateAPI aggregateAPI) {
            // The aggregate API is handed to PushSDKWrapperImpl.
            return new PushSDKWrapperImpl(aggregateAPI);
        }
    }
}
