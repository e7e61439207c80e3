/*
 * Logs a player in as a guest through the SDK server and passes the returned token to
 * LoginManager. onApplicationCreate registers the instance under hwGuest in LoginSDKs. login then
 * gathers the stored guest, a create-user flag, and a device uuid and MAC read from files under
 * getAccountDBPath, with fallback values when those files give nothing. The server reply is parsed
 * into a TokenResult. The start, fail and success analytics events share one track id, so a single
 * attempt can be followed. The remaining lifecycle hooks and switchLogin do nothing.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.ProcessUuid;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

public class HWGuestSDK implements SDKLogin {

    /**
     * Sent as the login channel type in every analytics event and in the request extras.
     */
    private static final String SDK_LOGIN_CHANNEL_TYPE = "tyGuest";


    @Override
    public void onApplicationCreate(Application application) {
        LoginSDKs.get().register("hwGuest", this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void login(final LoginEventData.Login data) {
        String trackId="";
        // Reuses a track id the caller supplied; without one, the events carry an empty string.
        if (data.extras!=null&&!TextUtils.isEmpty(data.extras.get("sdk_login_track_id"))){
            trackId = data.extras.get("sdk_login_track_id");
        }
        // Copied into a final local so the anonymous subscriber can read it.
        final String loginTrackId = trackId;
        String guest = LocalDataManager.getIns().getLocalGuest();
        // Example: a create_user value of false sends 1, and any other value sends an empty
        // string.
        String isCreateUser = ThirdSDKManager.getString("create_user").equals("false") ? "1" : "";


        HashMap<String,String> extras = null;
        if (data.extras!=null){
            // The caller's own map is reused, so the two puts below also change data.extras.
            extras = data.extras;
        }else {
            extras = new HashMap<String,String>();
        }
        extras.put("sdk_login_track_id",trackId);
        extras.put("sdk_c_login_channel_type",SDK_LOGIN_CHANNEL_TYPE);
        //埋点
        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type",SDK_LOGIN_CHANNEL_TYPE)
                        .append("sdk_login_track_id",trackId)
                        .append("sdk_event_type","normal")
        );
        // The UUID and MAC, including their file reads, are resolved on the calling thread before
        // the request is built.
        LoginNetMsgCenter.getInstance().loginHwGuest(data.context, guest, isCreateUser, getHwUuid(data.context), getHwMac(data.context),extras).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //埋点
                        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type",SDK_LOGIN_CHANNEL_TYPE)
                                        .append("sdk_login_track_id",loginTrackId)
                                        .append("sdk_event_type","abnormal")
                                        .append("sdk_error_msg",e.getMessage())
                        );
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // Errors the wrapper recognizes as network errors report code 6 with no
                        // message; any other error reports -1 with the localized guest-failure
                        // text.
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            LoginManager.getInstance().loginFailed
                                    (6, null, data);
                        } else {
                            LoginManager.getInstance().loginFailed
                                    (-1, ThirdSDKManager.getString("ty_sdk_guest_login_failed"), data);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jo) {
                        TokenResult result;
                        result = new TokenResult().parse(jo);
                        if (result.getCode() != 0) {
                            //埋点
                            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type",SDK_LOGIN_CHANNEL_TYPE)
                                            .append("sdk_login_track_id",loginTrackId)
                                            .append("sdk_event_type","abnormal")
                                            .append("sdk_error_msg",result.getInfo())
                                            .append("sdk_error_code",String.valueOf(result.getCode()))
                            );
                            // Server code 2 is forwarded as 10002 and every other nonzero code as
                            // -1, both with the server's info text.
                            if (result.getCode() == 2) {
                                LoginManager.getInstance().loginFailed
                                        (10002, result.getInfo(), data);
                            }else {
                                LoginManager.getInstance().loginFailed
                                        (-1, result.getInfo(), data);
                            }

                        } else {
                            //埋点
                            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type",SDK_LOGIN_CHANNEL_TYPE)
                                            .append("sdk_login_track_id",loginTrackId)
                                            .append("sdk_event_type","normal")
                            );
                            //发送注册埋点
                            EventBus.publish("REGISTER_SUCCESS_DATA", jo);
                            // The publish comes first, so REGISTER_SUCCESS_DATA listeners receive
                            // the raw reply before token login begins.
                            LoginManager.getInstance().loginByToken(data.context, result.token, data);
                        }
                    }
                });
    }

    @Override
    public void switchLogin(LoginEventData.Login data) {

    }

    /**
     * Locally stored MAC is DES encoded; without one, AlriTraUtil supplies an encrypted MAC.
     */
    private  String getHwMac(Context context){
        // An empty result covers a missing file, an unreadable file or a failed read; all of these
        // take the getEncryptMac branch.
        String hwMac = getHwLocalMac(context);
        if (TextUtils.isEmpty(hwMac)){
            return AlriTraUtil.getEncryptMac();
        }else {
            return AlriTraUtil.desEncodeString(hwMac);
        }
    }

    private String getHwLocalMac(Context context){
        String mac = "";

        // Any exception while locating or reading the file is logged and leaves mac empty.
        try {
            String filePath = getAccountDBPath(context,"com.alritra.game");
            // The directory path ends in a separator, so the file name can be appended directly.
            filePath = filePath + ALRITRA_DEVICE;

            File file = new File(filePath);
            if (file.exists()&&file.canRead()){
                mac = SDKBufDir.readFile(filePath);
            }
        }catch (Exception e){
            SDKLog.i(e.getMessage(),e.toString());
        }
        return mac;
    }

    private String getHwUuid(Context context){
        String hwUuid = getHwLocalUuid(context);
        if (TextUtils.isEmpty(hwUuid)){
            // Hyphens are stripped on both branches, so the server gets the same form either way;
            // for example, ab-12-cd becomes ab12cd.
            return ProcessUuid.getIns().getUuid().replace("-","");
        }else {
            return hwUuid.replace("-","");
        }
    }

    private String getHwLocalUuid(Context context){
        // There is no try block here, so an exception from building the path or reading the file
        // propagates out of login.
        String filePath = getAccountDBPath(context, "com.alritra.game");
        filePath = filePath + ALRITRA_UUID;

        File file = new File(filePath);
        if (file.exists()&&file.canRead()){
            return SDKBufDir.readFile(filePath);
        }

        return "";
    }


    /**
     * Both files live in the directory that getAccountDBPath builds for com.alritra.game.
     */
    private static final String ALRITRA_DEVICE = "alritra.dev.json";  // 设备唯一标识
    private static final String ALRITRA_UUID = "uuid";  // UUID唯一标识

    /**
     * Returns files dir plus package name with a trailing separator, but only when external
     * storage is mounted; otherwise the files dir itself, also with a trailing separator.
     */
    public static String getAccountDBPath(Context context,String packageName) {
        // Example: with files dir F and storage mounted, the result is F/com.alritra.game/ and the
        // uuid file is F/com.alritra.game/uuid; when unmounted, they are F/ and F/uuid.
        String dirPath = context.getFilesDir().getAbsolutePath() + File.separator;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dirPath = dirPath + packageName + File.separator;
                createDir(dirPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SDKLog.i("DB dir path is " + dirPath);
        return dirPath;
    }

    /**
     * A failed mkdirs is only logged; later reads then find no file and return empty strings.
     */
    private static void createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            SDKLog.i("SDKBufDir create file:" + dir + ", success：" + file.mkdirs());
        }
    }

}
