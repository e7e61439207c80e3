/*
 * Adapts the aggregate SDKWrapper contract onto the game SDK singleton SDKAPI.getIns().
 * Application and activity lifecycle events are forwarded, and each asynchronous SDK reply (an int
 * state plus a message) is turned into an IUnityCallBack onSuccess or onError string. Payment
 * calls go to a PayApi created in the constructor. Third-party sign-in, activity creation and
 * results, and named logouts also pass through a ThirdAuthInterceptor that only initSDK creates,
 * so initSDK must run before onActivityCreate, onActivityResult, loginByType, loginByGuest or a
 * named logout. In these translations state 0 means success; several login paths add the state to
 * a JSON error message as "code", and some report nothing for state 3.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.SDKWrapper;
import com.raldarel.aggregate.api.utils.JSONHelper;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKWrapperImpl implements SDKWrapper {
    private static final String TAG = "Oversea.SDKWrapperImpl";
    /**
     * Evaluated once when the class loads, so raising the tag's log level later does not turn on
     * the gated logging below in the running process.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * Used only to report JSON failures through sendError in thirdExtend and exitGame, and those
     * calls check it for null first.
     */
    private final AggregateAPI aggregateAPI;
    /**
     * Stored by initSDK and later passed to the interceptor in loginByType; it stays null until
     * initSDK has run.
     */
    private Activity activity;
    /**
     * Created in initSDK rather than the constructor, so the lifecycle, login and logout methods
     * that call it throw NullPointerException if initSDK has not run yet.
     */
    private ThirdAuthInterceptor thirdAuthInterceptor;
    /**
     * Built in the constructor from aggregateAPI, so it exists before initSDK, but its own
     * initSDK(activity) is only called from this class's initSDK.
     */
    private final PayApi payApi;

    public SDKWrapperImpl(AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
        payApi = new PayApi(aggregateAPI);
    }

    /**
     * 平台渠道 SDK 初始化。
     *
     * @param activity
     * @param appId
     * @param clientId
     * @param server
     */
    @Override
    public void initSDK(Activity activity, int appId, String clientId, String server) {
        if (DEBUG) {
            Log.d(TAG, "initSDK appId: " + appId + ", clientId: " + clientId + ", server: " + server);
        }
        // The activity is kept first so loginByType can hand it on later; the SDK is initialised
        // before the interceptor and the pay module are set up for the same activity.
        this.activity = activity;
        SDKAPI.getIns().init(activity, appId, clientId, server);
        thirdAuthInterceptor = new ThirdAuthInterceptor(activity);
        payApi.initSDK(activity);
    }

    /**
     * <pre>
     * public class AppAppSample extends Application {
     *    @Override
     *    public void onCreate() {
     *        super.onCreate();
     *        AggregateAPI.getIns(AppAppSample.this).onApplicationCreate(this);
     *    }
     *
     *    public void onConfigurationChanged(Application application, Configuration newConfig) {
     *        AggregateAPI.getIns(AppAppSample.this).onConfigurationChanged(application, newConfig);
     *    }
     * }
     * </pre>
     *
     * @param application Application
     */
    @Override
    public void onApplicationCreate(Application application) {
        SDKAPI.getIns().onApplicationCreate(application);
        // Light mode is switched on each time the application is created, right after the SDK has
        // received the Application.
        SDKAPI.getIns().lightModeEnable();
    }

    /**
     * <pre>
     * public class AppAppSample extends Application {
     *     @Override
     *     protected void attachBaseContext(Context base) {
     *         AggregateAPI.getIns(AppAppSample.this).onAttachBaseContext(this);
     *         super.attachBaseContext(base);
     *     }
     * }
     * </pre>
     *
     * @param application
     * @param baseContext
     */
    @Override
    public void onApplicationAttachBaseContext(Application application, Context baseContext) {
        // The SDK takes the base context first and the application second, the reverse of this
        // method's parameter order.
        SDKAPI.getIns().onAttachBaseContext(baseContext, application);
    }

    /**
     * @param application
     * @param configuration
     */
    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {
        // Only the configuration reaches the SDK; the application argument is not passed on.
        SDKAPI.getIns().onConfigurationChanged(configuration);
    }

    /**
     * <pre>
     * public class MainActivity extends Activity {
     *    @Override
     *    protected void onCreate(Bundle savedInstanceState) {
     *        AggregateAPI.getIns(MainActivity.sActivity).onActivityCreate(this);
     *        super.onCreate(savedInstanceState);
     *        setContentView(R.layout.activity_main);
     *    }
     * }
     * </pre>
     *
     * @param activity
     */
    @Override
    public void onActivityCreate(Activity activity) {
        // Both the SDK and the interceptor receive the activity, the SDK first.
        SDKAPI.getIns().onActivityCreate(activity);
        thirdAuthInterceptor.onActivityCreate(activity);
    }

    /**
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Unlike the one-argument overload, this one notifies only the interceptor, not SDKAPI,
        // and the saved state is not passed on.
        thirdAuthInterceptor.onActivityCreate(activity);
    }

    /**
     * The start, restart, resume, pause, stop, destroy and back-press handlers each forward the
     * event to the SDK singleton alone; the interceptor takes part only in creation and results.
     */
    @Override
    public void onActivityStart(Activity activity) {
        SDKAPI.getIns().onActivityStart(activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        SDKAPI.getIns().onActivityRestart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        SDKAPI.getIns().onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        SDKAPI.getIns().onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        SDKAPI.getIns().onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
        SDKAPI.getIns().onBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is delivered to both, SDK first, with no filtering by request code here.
        SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
        thirdAuthInterceptor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        // Only the intent reaches the SDK; the interceptor is not told of new intents.
        SDKAPI.getIns().onNewIntent(intent);
    }

    /**
     * Permission results arrive here but are not passed to the SDK or the interceptor.
     */
    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 手机绑定
     * 1）移动端点击绑定时调用当前接口获取验证码
     * 2）用户输入验证码点击确认绑定后调用 bindAndLoginWithPhone 进行绑定。
     *
     * @param phone
     */
    @Override
    public void getPhoneBindVerify(String phone, String areaCode, final IUnityCallBack callBack) {
        // Requests a verification code for binding. On state 0 the SDK's JSON result is passed on
        // as a string; on any other state only msg goes to onError. A null callBack means the
        // reply is dropped.
        SDKAPI.getIns().requestBindVerifyCode(phone, areaCode, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int state, JSONObject result, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getPhoneBindVerify code: " + state + ", json: " + result.toString() + ", msg: " + msg);
                }
                if (state == 0) {  //   success
                    if (callBack != null) {
                        callBack.onSuccess(result.toString());
                    }
                } else if (callBack != null) { //  error
                    callBack.onError(msg);
                }
            }
        });
    }

    /**
     * @param phoneNum
     * @param verifyCode
     */
    @Override
    public void bindAndLoginWithPhone(String phoneNum, String verifyCode, final IUnityCallBack callBack) {
        // Completes the phone bind with the code obtained through getPhoneBindVerify; a state 0
        // reply passes msg through unchanged.
        SDKAPI.getIns().bindByVerifyCode(phoneNum, verifyCode, new SDKCallBack.Login() {
            @Override
            public void callback(int state, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "bindAndLoginWithPhone i: " + state + ", msg: " + msg);
                }
                if (state == 0) { // success
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                } else {
                    try {
                        if (callBack != null) {
                            // On failure msg is expected to be JSON. The SDK state is added to it
                            // as "code". If msg cannot be parsed, it is passed on as it is.
                            JSONObject json = new JSONObject(msg);
                            json.put("code", state);
                            // Example: state 5 with msg {"err":"x"} gives onError with
                            // {"err":"x","code":5}.
                            callBack.onError(json.toString());
                        }
                    } catch (Exception e) {
                        // Only work inside the callBack != null block can throw here, so callBack
                        // is never null when this catch runs.
                        SDKLog.i("BindAndLoginWithPhone callback exception " + e.getMessage());
                        callBack.onError(msg);
                    }
                }
            }
        });
    }


    /**
     * 手机登录
     * 1）登录界面输入手机号点击登录时调用当前接口获取验证码
     * 2）用户输入验证码点击登录后调用 loginWithPhone 进行登录。
     *
     * @param phone
     */
    @Override
    public void getPhoneLoginVerify(String phone, final IUnityCallBack callBack) {
        // Same translation as getPhoneBindVerify: state 0 sends the result JSON as a string, and
        // any other state sends msg to onError.
        SDKAPI.getIns().requestLoginVerifyCode(phone, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int state, JSONObject result, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getPhoneLoginVerify code: " + state + ", json: " + result.toString() + ", msg: " + msg);
                }
                if (state == 0) { //success
                    if (callBack != null) {
                        callBack.onSuccess(result.toString());
                    }
                } else if (callBack != null) { //  error
                    callBack.onError(msg);
                }
            }
        });
    }

    /**
     * @param strToken
     * @param callBack
     */
    @Override
    public void loginByToken(String strToken, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByToken");
        }
        // Example: state 2 with msg {"m":"x"} gives onError with {"m":"x","code":2}, while state 2
        // with msg timeout, which is not JSON, gives onError with timeout.
        SDKAPI.getIns().loginByToken(strToken, new SDKCallBack.Login() {
            @Override
            public void callback(int state, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "SDKCallBack.Login code: " + state + ", msg: " + msg);
                }
                if (state == 0) { //  success
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                } else if (state == 3) {
                } else {
                    try {
                        JSONObject json = new JSONObject(msg);
                        json.put("code", state);
                        if (callBack != null) {
                            callBack.onError(json.toString());
                        }
                    } catch (JSONException e) {
                        if (callBack != null) {  // error
                            callBack.onError(msg);
                        }
                        SDKLog.i("exception " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * @param typeName
     * @param callBack
     */
    @Override
    public void loginByType(String typeName, final IUnityCallBack callBack) {
        // The interceptor path and the SDK fallback share this callback, so both report in one
        // format. On success msg must hold a result object with authInfo, userId and isCreate, and
        // a missing key sends the raw msg to onError. Example:
        // {"result":{"authInfo":"a","userId":42,"isCreate":1}} becomes
        // {"userId":42,"isCreate":1,"code":0}.
        SDKCallBack.Login loginCallBack = (state, msg) -> {
            if (DEBUG) {
                Log.d(TAG, "SDKCallBack.Login code: " + state + ", msg: " + msg);
            }
            if (state == 0) { //success
                try {
                    JSONObject json = new JSONObject(msg);
                    json = json.getJSONObject("result");
                    String authInfo = json.getString("authInfo");
                    int userId = json.getInt("userId");
                    int isCreate = json.getInt("isCreate");
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("userId", userId);
                    resultJson.put("isCreate", isCreate);
                    resultJson.put("code", 0);
                    if (callBack != null) {
                        callBack.onSuccess(resultJson.toString());
                    }
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            } else if (state != 3) {
                try {
                    JSONObject json = new JSONObject(msg);
                    json.put("code", state);
                    if (callBack != null) {
                        callBack.onError(json.toString());
                    }
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                    SDKLog.i("exception " + e.getMessage());
                }
            }
        };
        if (DEBUG) {
            Log.d(TAG, "loginByType typeName: " + typeName);
        }
        // The interceptor gets the first chance at the type, using the activity stored by initSDK;
        // only when its login returns false does the SDK's own loginByType run with the same
        // callback.
        if (!thirdAuthInterceptor.login(activity, typeName, loginCallBack)) {
            SDKAPI.getIns().loginByType(typeName, loginCallBack);
        }
    }

    /**
     * @param type
     * @param callBack
     */
    @Override
    public void loginByGuest(String type, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByGuest type: " + type);
        }
        // The type argument is only logged. Guest login always goes through loginByType as
        // tyGuest, so the interceptor is asked first.
        loginByType("tyGuest", callBack);
    }

    /**
     * 手机号码登录。
     *
     * @param phone
     * @param verifyCode
     * @param callBack
     */
    @Override
    public void loginWithPhone(String phone, String verifyCode, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginWithPhone phone: " + phone);
        }
        // Unlike loginByToken, this passes msg through unchanged and treats every non-zero state,
        // including 3, as an error.
        SDKAPI.getIns().loginByVerifyCode(phone, verifyCode, new SDKCallBack.Login() {
            @Override
            public void callback(int state, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "loginWithPhone i: " + state + ", msg: " + msg);
                }
                if (state == 0) { //  success
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                } else  //  error
                {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * @param account
     * @param pwd
     * @param callBack
     */
    @Override
    public void loginByPwd(String account, String pwd, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByPwd account: " + account);
        }
        // Same pass-through as loginWithPhone: state 0 goes to onSuccess, and anything else goes
        // to onError with the raw msg.
        SDKAPI.getIns().loginByPwd(account, pwd, new SDKCallBack.Login() {
            @Override
            public void callback(int state, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "loginByPwd i: " + state + ", msg: " + msg);
                }
                if (state == 0) { //  success
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                } else //  error
                {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }


    /**
     * @param snsInfoString
     * @param callBack
     */
    @Override
    public void loginBySns(String snsInfoString, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginBySns snsInfo: " + snsInfoString);
        }
        // JSONHelper turns the caller's JSON string into an SnsInfo before the SDK sees it. The
        // reply follows loginByToken's rules, including silence on state 3.
        SnsInfo snsInfo = JSONHelper.fromJson(snsInfoString, SnsInfo.class);
        SDKAPI.getIns().loginBySnsInfo(snsInfo, new SDKCallBack.Login() {
            @Override
            public void callback(int state, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "SDKCallBack.Login code: " + state + ", msg: " + msg);
                }
                if (state == 0) { //  success
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                } else if (state != 3) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        json.put("code", state);
                        if (callBack != null) {
                            callBack.onError(json.toString());
                        }
                    } catch (JSONException e) {
                        if (callBack != null) {  // error
                            callBack.onError(msg);
                        }
                        SDKLog.i("exception " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取第三方账号信息
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getSnsInfo(String type, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "getSnsInfo typeName: " + type);
        }
        // On success the SnsInfo is serialised back to JSON with JSONHelper for the caller;
        // failures pass msg only.
        SDKAPI.getIns().getSnsInfo(type, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int state, SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getSnsInfo SDKCallBack code: " + state + ", snsInfo: " + snsInfo + ", msg: " + msg);
                }
                if (state == 0) { // success
                    if (callBack != null) {
                        callBack.onSuccess(JSONHelper.toJson(snsInfo));
                    }
                } else {   //  failure
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void getLoginData(IUnityCallBack callBack) {
        // Without a callback there is nowhere to deliver the value, so nothing is read.
        if (callBack == null) {
            return;
        }
        // Read synchronously from LightModeHelper; null and empty strings both count as missing
        // and go to onError.
        String data = LightModeHelper.getInstance().getLoginData();
        if (DEBUG) {
            Log.d(TAG, "getLoginData info: " + data);
        }
        if (data != null && data.length() != 0) {
            callBack.onSuccess(data);
        } else {
            callBack.onError("Not found Login Data.");
        }
    }

    @Override
    public void getLoginLastType(IUnityCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Same rule as getLoginData: a non-empty type goes to onSuccess, and null or empty goes to
        // onError.
        String data = LightModeHelper.getInstance().getLastLoginType();
        if (DEBUG) {
            Log.d(TAG, "getLoginLastType info: " + data);
        }
        if (data != null && data.length() != 0) {
            callBack.onSuccess(data);
        } else {
            callBack.onError("Not found Login Last Type.");
        }
    }

    /**
     * @param phoneNum
     * @param callBack
     */
    @Override
    public void checkPhoneReg(String phoneNum, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "checkPhoneReg phoneId: " + phoneNum);
        }
        // On state 0 the SDK's JSON result is forwarded whole; otherwise msg goes to onError.
        SDKAPI.getIns().checkUserIsBindMobile(phoneNum, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int state, JSONObject result, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "checkPhoneReg code: " + state + ", json: " + result.toString() + ", msg: " + msg);
                }
                if (state == 0) { // success
                    if (callBack != null) {
                        callBack.onSuccess(result.toString());
                    }
                } else { //  error
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * 绑定账号
     *
     * @param typeName 登录类型
     * @param UID      游戏用户唯一身份ID
     * @param callBack
     */
    @Override
    public void bindAccount(String typeName, String UID, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "bindAccount typeName: " + typeName + ", uid: " + UID);
        }
        // Makes two chained SDK calls: it fetches the SnsInfo for typeName, then binds it to UID
        // with bindBySnsId. A non-zero state or a null SnsInfo stops before binding and reports
        // getSnsInfo's msg; otherwise the bind's code decides between onSuccess and onError with
        // its msg.
        SDKAPI.getIns().getSnsInfo(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int state, SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "bindAccount getSnsInfo code: " + state + ", snsInfo: " + snsInfo + ", msg: " + msg);
                }
                if (state == 0 && snsInfo != null) {
                    SDKAPI.getIns().bindBySnsId(snsInfo, UID, new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String msg) {
                            if (DEBUG) {
                                Log.d(TAG, "bindAccount bindBySnsId code: " + code + ", msg: " + msg);
                            }
                            if (code == 0) { // success
                                if (callBack != null) {
                                    callBack.onSuccess(msg);
                                }
                            } else { //  error
                                if (callBack != null) {
                                    callBack.onError(msg);
                                }
                            }
                        }
                    });
                } else {  //  error
                    SDKLog.i("BindAccount  getSnsInfo fail for " + msg);
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void checkIdentity(String typeName, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "checkIdentity typeName: " + typeName);
        }
        // Fetches the SnsInfo for typeName, then asks the SDK to check it. A getSnsInfo failure, a
        // null SnsInfo or a non-zero checkSnsInfo code each go to onError with msg.
        SDKAPI.getIns().getSnsInfo(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "checkIdentity getSnsInfo code: " + code + ", snsInfo: " + snsInfo + ", msg: " + msg);
                }
                if (code == 0 && snsInfo != null) {
                    SDKAPI.getIns().checkSnsInfo(snsInfo, new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String msg) {
                            if (DEBUG) {
                                Log.d(TAG, "checkIdentity code: " + code + ", msg: " + msg);
                            }
                            if (code == 0) { // success
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("sns", JSONHelper.toJson(snsInfo));
                                    result.put("code", -1);
                                    // In the result, "code" is 0 only when msg.result.exist equals
                                    // "1". An empty or unreadable msg or any other value gives -1.
                                    // Either way the outcome is sent through onSuccess, with the
                                    // SNS info under "sns".
                                    if (TextUtils.isEmpty(msg)) {
                                        result.put("code", -1);
                                    } else {
                                        JSONObject data = new JSONObject(msg).optJSONObject("result");
                                        // optString turns a numeric exist of 1 into "1" as well,
                                        // so {"result":{"exist":1}} and {"result":{"exist":"1"}}
                                        // both give code 0; a missing result object or exist key
                                        // gives -1.
                                        if (data != null && data.optString("exist").equals("1")) {
                                            result.put("code", 0);
                                        } else {
                                            result.put("code", -1);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure leaves in place the sns entry and the -1
                                    // written before parsing, which is why an unreadable msg still
                                    // reaches the caller through onSuccess.
                                    if (DEBUG) {
                                        Log.e(TAG, "checkSnsInfo fail for exception ", e);
                                    }
                                    e.printStackTrace();
                                }
                                if (callBack != null) {
                                    callBack.onSuccess(result.toString());
                                }
                            } else { //  error
                                if (callBack != null) {
                                    callBack.onError(msg);
                                }
                            }
                        }
                    });
                } else { // error
                    if (DEBUG) {
                        Log.d(TAG, "CheckIdentity getSnsInfo fail for " + msg);
                    }
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
                // The SNS callback hook is cleared after every getSnsInfo reply here, success or
                // failure, once checkSnsInfo has been started or the error reported; bindAccount
                // and getSnsInfo do not clear it.
                SDKCallBacks.getIns().setSnsCallbackHook(null);
            }
        });
    }

    /**
     * @param text
     * @param callBack
     */
    @Override
    public void getServer(String text, final IUnityCallBack callBack) {
        // Fully qualified because the SDK's own SDKWrapper shares its simple name with the
        // aggregate interface imported above. The server is read synchronously, and the text
        // argument is not used.
        String server = com.alritra.gamesdk.api.SDKWrapper.getInstance().getServer();
        if (DEBUG) {
            Log.d(TAG, "getServer server " + server);
        }
        if (callBack != null) {
            callBack.onSuccess(server);
        }
    }

    /**
     * @param url
     */
    @Override
    public void updateServer(String url) {
        // Forwarded unchanged; no callback reports the outcome.
        SDKAPI.getIns().updateServer(url);
    }

    /**
     * 支付
     *
     * @param productId
     * @param callBack
     */
    @Override
    public void pay(String productId, final IUnityCallBack callBack) {
        // Payment and pay-type lookup are handled entirely by PayApi, which is built in the
        // constructor and initialised in initSDK.
        payApi.pay(productId, callBack);
    }


    /**
     * @param content
     * @param callFunction
     */
    @Override
    public void thirdExtend(String content, final IUnityCallBack callFunction) {
        try {
            if (DEBUG) {
                Log.d(TAG, "thirdExtend content: " + content);
            }
            // content is parsed and then serialised again, so text that is not a JSON object
            // throws here. It is then logged and sent to aggregateAPI.sendError, and the callback
            // is never called.
            JSONObject jsonObject = new JSONObject(content);
            SDKAPI.getIns().thirdExtend(jsonObject.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String msg) {
                    try {
                        if (DEBUG) {
                            Log.d(TAG, "thirdExtend code: " + code + ", msg: " + msg);
                        }
                        // Every SDK reply, whatever its code, reaches the caller through onSuccess
                        // as {"code":code,"msg":msg}. For example, code 1 with msg x becomes
                        // {"code":1,"msg":"x"}, so the caller must read code to detect failure.
                        JSONObject aggregateData = new JSONObject();
                        aggregateData.put("code", code);
                        aggregateData.put("msg", msg);
                        if (callFunction != null) {
                            callFunction.onSuccess(aggregateData.toString());
                        }
                    } catch (JSONException e) {
                        if (aggregateAPI != null) {
                            aggregateAPI.sendError("thirdExtend Function Error  msg  -> " + code + "<- error: " + e.toString(), e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "thirdExtend err: ", e);
            if (aggregateAPI != null) {
                aggregateAPI.sendError("thirdExtend Function Error content -> " + content + "<- error: " + e.toString(), e);
            }
        }
    }

    @Override
    public void thirdExtendWithCallback(String content, String event, final IUnityCallBack callFunction) {
        // The event argument is not used; this behaves exactly like thirdExtend.
        thirdExtend(content, callFunction);
    }

    /**
     * @param productId
     * @param callBack
     */
    @Override
    public void getPayTypes(String productId, IUnityCallBack callBack) {
        payApi.getPayTypes(productId, callBack);
    }


    /**
     * @param content
     * @param callFunction
     */
    @Override
    public void exitGame(String content, final IUnityCallBack callFunction) {
        if (DEBUG) {
            Log.d(TAG, "exitGame content: " + content);
        }
        // content goes straight to the SDK's exit call, whose callback carries only an int code.
        SDKAPI.getIns().exit(content, new SDKCallBack.Exit() {
            @Override
            public void callback(int code) {
                try {
                    if (DEBUG) {
                        Log.d(TAG, "exitGame code: " + code);
                    }
                    JSONObject json = new JSONObject();
                    // The exit code is passed on as {"code":code}, always through onSuccess.
                    json.put("code", code);
                    if (callFunction != null) {
                        callFunction.onSuccess(json.toString());
                    }
                } catch (JSONException e) {
                    if (aggregateAPI != null) {
                        aggregateAPI.sendError("ExitGame Function Error  msg  -> " + code + "<- error: " + e.toString(), e);
                    }
                }
            }
        });
    }

    /**
     * 设置玩家唯一id
     *
     * @param userId
     */
    @Override
    public void setUserId(String userId) {
        // The player id is passed only to PayApi here; the SDK itself is not given it.
        payApi.setUserId(userId);
    }

    @Override
    public void logout(String sdkName, boolean restartApp) {
        // A non-empty sdkName logs out just that third-party account through the interceptor and
        // ignores restartApp. A null or empty name logs out of the SDK, which receives restartApp.
        if (!TextUtils.isEmpty(sdkName)) {
            if (DEBUG) {
                Log.d(TAG, "logout sdkName:" + sdkName);
            }
            thirdAuthInterceptor.logoutAccount(sdkName);
        } else {
            SDKAPI.getIns().logout(restartApp);
        }
    }

    @Override
    public void log(String content) {
        // Always written at error level through SDKLog, whatever the value of DEBUG.
        SDKLog.e(content);
    }
}
