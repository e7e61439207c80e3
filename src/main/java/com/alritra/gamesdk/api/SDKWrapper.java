/*
 * Holds the SDK's process-wide state in one lazily created instance: app and client ids, the
 * server base URL, login data, device ids and UI references. init sets most of it, and login and
 * device callbacks update it later. getRetrofit and getPostRetrofit build Retrofit clients whose
 * OkHttp interceptors read that state on each request, adding common query parameters, an
 * encryption code, a sanitized User-Agent and id headers. Config values come from ThirdSDKManager
 * string lookups. Changing the server or language pushes the change to the API holders or to
 * Http's common parameters. getServer stays null until init or updateServer sets it, and
 * getRetrofit without a server argument depends on it.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.IDMappingManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class SDKWrapper {

    /**
     * Set together with topData by setTopAct and only read back through the getters.
     */
    private String topAct;
    private String mAppId, mClientId;
    private LoginConfig loginConfig;
    private String mAuthCode;
    /**
     * 用户id
     */
    private String mUid = "0";
    /**
     * Set by init and setCurAct; getAct returns it and the interceptors pass it to getUserAgent.
     */
    private Activity mAct;
    private ConnectivityManager manager;
    private String mExitSDK;
    private Bundle topData;
    private LoginInfo loginInfo;
    private boolean mLightMode;
    /**
     * 切服语言标识
     */
    private ServerLangEnum mServerLanguage = null;

    /**
     * sdk对接域名
     */
    private String mServer;
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static SDKWrapper instance;
    private PhoneInfo phoneInfoInstance;
    /**
     * Static cache filled by the first getUserAgent call and returned unchanged afterwards.
     */
    private static String userAgent;
    /**
     * Volatile, so ids written by device-id callbacks are seen by other threads, such as those
     * running request interceptors.
     */
    private volatile String deviceId = "";
    private volatile String oaid = "";
    /**
     * The same object for the whole process; its JSON text is sent as the extraParams query
     * parameter on every GET made through getRetrofit.
     */
    private final JSONObject segmentJson = new JSONObject();

    public JSONObject getSegment() {
        return segmentJson;
    }

    /**
     * Putting an existing key replaces its value. With Android's org.json, a null value removes
     * the key. The exception thrown for a null key is caught and only printed.
     */
    public void addSegment(String key, String value) {
        try {
            segmentJson.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single instance on first use; the constructor is private, so this is the
     * only way to get one.
     */
    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    private SDKWrapper() {

    }

    private Dialog curDialog;

    static {
        // Loads the native library "nicai" when the class is first initialized, before any
        // instance exists; if it is missing, an UnsatisfiedLinkError is thrown here.
        System.loadLibrary("nicai");
    }

    public void init(Activity act, int appId, String clientId, String server) {
        SDKLog.e("init SDK!");
        SDKLog.d("init server=====>"+server);
        SDKLog.d("init clientId=====>"+clientId);
        SDKLog.d("init appId=====>"+appId);
        // The server is stored first, normalized to end in "/", so later setup and any getRetrofit
        // call can use getServer.
        setServer(server);
        mAct = act;
        // Kept as a decimal string, for example 10063 becomes "10063", which isForCP parses back
        // to an int.
        mAppId = String.valueOf(appId);
        mClientId = clientId;
        LoginManager.getInstance().init();

        SDKCallBacks.getIns();
        PayManager.getIns();
        GameUtilManager.getIns();

        ThirdSDKManager.getIns().onActCreate(getAct());

        AsyncImageLoader.getInstance().init(getContext(), "sdk_header_default");
        // Adds the "lang" common parameter only if setServerLanguage was called before init;
        // otherwise the language is still null and nothing is added.
        updateServerLanguage();
    }

    /**
     * 使用默认数据
     */
    public Retrofit getRetrofit() {
        return getRetrofit(true, null);
    }

    public Retrofit getRetrofit(String server) {
        return getRetrofit(true, server);
    }

    public Retrofit getRetrofit(boolean needEncrypt) {
        return getRetrofit(needEncrypt, null);
    }

    /**
     * A new OkHttpClient and Retrofit are built on every call, so changes to the uid, oaid or
     * segments are read per request. Changing the server, however, needs a new Retrofit.
     */
    public Retrofit getRetrofit(boolean needEncrypt, String server) {
        if (TextUtils.isEmpty(server))
            server = getServer();
        if (!server.endsWith("/"))
            server += "/";

        OkHttpClient httpClient = newOkHttpClient();
        // Only the connect timeout is raised to 30 seconds; read and write timeouts keep OkHttp's
        // defaults.
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);

        // Receives the client before the two interceptors below are appended.
        IDMappingManager.instance().injectOkhttpClient(httpClient);

        // The first interceptor adds the tracking parameters. Interceptors run in the order they
        // are added, so the encryption interceptor below sees these parameters too.
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl httpUrl = request.httpUrl();
                // Only GET requests get the extra query parameters; other methods keep their URL
                // as it was.
                if (request.method().equalsIgnoreCase("get")) {
                    // setQueryParameter replaces any value already present under the same name, so
                    // repeated calls do not duplicate parameters. getPhoneInfo builds the phone
                    // info on its first use.
                    HttpUrl newHttpUrl = httpUrl.newBuilder()
                            .setQueryParameter("adTraceNamespace", SDKWrapper.getInstance().getPhoneInfo().getNameSpace())
                            .setQueryParameter("adTraceAid", SDKWrapper.getInstance().getPhoneInfo().getAid())
                            .setQueryParameter("oaid", SDKWrapper.getInstance().getOaid())
                            .setQueryParameter("extraParams", SDKWrapper.getInstance().getSegment().toString())
                            .setQueryParameter("original_deviceid", SDKWrapper.getInstance().getDeviceId())
                            .setQueryParameter("sdk_c_version", SDKParamsBuilder.getSdkClientVersion())
                            .build();
                    // Common parameters from Http, including "lang" from updateServerLanguage, are
                    // applied one at a time and override any same-named value set just above.
                    HashMap<String, String> httpCommonParams = Http.getHTTPCommonMap();
                    if (!httpCommonParams.isEmpty()) {
                        for (String key : httpCommonParams.keySet()) {
                            newHttpUrl = newHttpUrl.newBuilder()
                                    .setQueryParameter(key, httpCommonParams.get(key))
                                    .build();
                        }
                    }

                    httpUrl = newHttpUrl;
                } else {
                    httpUrl = request.httpUrl().newBuilder().build();
                }
                request = chain.request().newBuilder().url(httpUrl).build();
                return chain.proceed(request);
            }
        });

        // The second interceptor computes "code" from all query parameters present at this point,
        // including those added by the first interceptor, then adds the User-Agent header and logs
        // timing.
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl httpUrl;
                if (needEncrypt) {
                    // Each parameter name is copied into a Bundle with its first value, since
                    // queryParameter returns only the first. The code computed from that Bundle is
                    // appended after the other parameters.
                    HttpUrl url = request.httpUrl();
                    Set<String> names = url.queryParameterNames();
                    if (names != null && names.size() > 0) {
                        Log.d("Retrofit", names.toString());
                        Bundle param = new Bundle();
                        for (String name : names) {
                            param.putString(name, url.queryParameter(name));
                        }
                        String code = Http.createUrlEncryptCode(param);
                        httpUrl = request.httpUrl().newBuilder()
                                .addQueryParameter("code", code)
                                .build();
                    } else {
                        // With no query parameters there is nothing to encrypt; for a POST, only
                        // its content type and body description are logged.
                        if (request.method().equalsIgnoreCase("post")) {
                            SDKLog.i("POST", "type:[" + request.body().contentType() + "]\tbody:" + request.body().toString());
                        }
                        httpUrl = request.httpUrl().newBuilder().build();
                    }
                } else {
                    httpUrl = request.httpUrl().newBuilder().build();
                }

                // Every request through this client gets the cached User-Agent, whether or not it
                // was encrypted.
                request = chain.request().newBuilder()
                        .url(httpUrl)
                        .addHeader(Header.USER_AGENT, getUserAgent(mAct))
                        .build();

                // The query, which may carry a password, is left out of the log.
                SDKLog.i("REQUEST", String.format("Sending request %s on %s%n%s",
                        request.httpUrl().newBuilder().query(null).build(), chain.connection(), request.headers()));

                // nanoTime is divided by 1e6 to give milliseconds; for example, 12,345,678 ns is
                // logged as "12.3ms".
                long t1 = System.nanoTime();
                Response response = chain.proceed(request);
                long t2 = System.nanoTime();

                SDKLog.i("RESPONSE", String.format("Received response for %s in %.1fms%n%s",
                        response.request().httpUrl().newBuilder().query(null).build(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }
        });

        // Responses are parsed with Gson, and calls can be returned as RxJava observables.
        return new Retrofit.Builder()
                .baseUrl(server)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Each request through this client has its body replaced by the bundle as JSON and is sent as
     * POST, whatever body or method the Retrofit interface declared. The same bundle object serves
     * every request and is modified by it.
     */
    public Retrofit getPostRetrofit(String server, final Bundle bundle) {
        if (TextUtils.isEmpty(server))
            server = getServer();

        OkHttpClient httpClient = newOkHttpClient();
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);

        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The code is computed before "code" is put into the bundle, so it covers only the
                // caller's own entries.
                String code = Http.createUrlEncryptCode(bundle);
                bundle.putString("code", code);
                // After "code" has been added, a non-null bundle has at least one key, so the
                // conversion yields an object rather than null.
                JSONObject json = bundle2JSONObject(bundle);

                HttpUrl httpUrl = chain.request().httpUrl().newBuilder().build();
                // The JSON text goes out with media type application/json, together with the
                // client id and uid headers.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
                Request request = chain.request().newBuilder()
                        .url(httpUrl)
                        .addHeader(Header.USER_AGENT, getUserAgent(mAct))
                        .addHeader(Header.CLIENT_ID, SDKWrapper.getInstance().getClientId())
                        // A cleared uid (after logout) is sent as "0", the uid before any login.
                        .addHeader(Header.USER_ID, TextUtils.isEmpty(SDKWrapper.getInstance().getUid()) ? "0" : SDKWrapper.getInstance().getUid())
                        .post(body)
                        .build();

                // Logs the full URL, headers and JSON body of the POST.
                SDKLog.i("REQUEST", String.format("Sending request %s on %s%n%s%n%s",
                        request.url(), chain.connection(), request.headers(), json.toString()));

                long t1 = System.nanoTime();
                Response response = chain.proceed(request);
                long t2 = System.nanoTime();

                SDKLog.i("RESPONSE", String.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }
        });

        return new Retrofit.Builder()
                .baseUrl(server)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Returns null for a null or empty bundle. Values are read with getString, so a non-String
     * entry reads as null, and Android's put then leaves that key out. A failure on one key is
     * swallowed and the loop goes on.
     */
    private JSONObject bundle2JSONObject(Bundle bundle) {
        JSONObject json = null;
        if (bundle != null && bundle.size() > 0) {
            json = new JSONObject();
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, bundle.getString(key));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
        return json;
    }

    private static String getUserAgent(Activity activity) {
        if (!TextUtils.isEmpty(userAgent)) return userAgent;
        String origUserAgent = System.getProperty("http.agent");
        StringBuilder builder = new StringBuilder();
        for (int i = 0, count = origUserAgent.length(); i < count; i++) {
            char ch = origUserAgent.charAt(i);
            if (ch > '\u001f' && ch < '\u007f') {
                builder.append(ch);
            } else {
                builder.append(String.format("\\u%04x", (int) ch));
            }
        }
        userAgent = builder.toString();
        return userAgent;
    }

    /**
     * Header names used by the two interceptors.
     */
    private interface Header {
        String USER_AGENT = "User-Agent";
        String CONTENT_TYPE = "Content-Type";
        String CLIENT_ID = "X-Client-ID";
        String USER_ID = "X-User-ID";
    }

    private OkHttpClient newOkHttpClient() {
        // Uses the platform's default certificate and hostname verification
        return new OkHttpClient();
    }

    /**
     * Copies ids from the login result into the wrapper's fields and passes the uid to
     * GASDKManager. The event is published only after the fields are set, so subscribers that read
     * the wrapper see the new values.
     */
    public void saveLoginInfo(LoginResult loginResult) {
        loginInfo = loginResult.loginInfo;
        // The login response overwrites the appId given to init, which changes what isForCP and
        // getAppId return.
        mAppId = loginInfo.appId;
        mAuthCode = loginInfo.authorCode;
        mUid = loginInfo.userId;
        mExitSDK = loginResult.exitSDK;
        GASDKManager.getInstance().setUserId(mUid);

        EventBus.publish("LOGIN_SUCCESS_DATA", loginInfo);
    }

    /**
     * When the uid is empty, a fresh empty LoginInfo is returned instead of the field. Before any
     * login the uid is "0", which is not empty, so the loginInfo field (still null) is returned.
     */
    public LoginInfo getLoginInfo() {
        if (TextUtils.isEmpty(getUid())) {
            return new LoginInfo();
        }
        return loginInfo;
    }

    /**
     * After clearing, getUid stays null because loginInfo is null too, so getLoginInfo returns an
     * empty LoginInfo. mExitSDK and mAppId keep their values.
     */
    public void clearLoginInfo() {
        loginInfo = null;
        mAuthCode = null;
        mUid = null;
    }

    public String getForceLoginSDKName() {
        return SDKWrapper.getInstance().getStringData("alritra_thirdLogin");
    }

    /**
     * Called from getPhoneInfo only while the instance is null, so device details are read once
     * and cached.
     */
    private void phoneInfoInit() {
        System.currentTimeMillis();
        phoneInfoInstance = new PhoneInfo();
        phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
        phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
        phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());
        phoneInfoInstance.setDeviceName(Build.MODEL);
        phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());
        phoneInfoInstance.setBuildName(Build.ID);
        phoneInfoInstance.setHardwareName(Build.HARDWARE);
        phoneInfoInstance.setOsVersion(Build.VERSION.RELEASE);
        phoneInfoInstance.setOsName("android");
        phoneInfoInstance.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * Appends "/" when missing; a null server throws a NullPointerException at endsWith.
     */
    private void setServer(String server) {
        if (!server.endsWith("/")) server += "/";
        mServer = server;
    }

    /**
     * Besides storing the new base URL, asks each API holder to refresh, so calls built before the
     * change pick up the new server.
     */
    public void updateServer(String server) {
        setServer(server);

        refreshRetrofitApiServices();
    }

    private void refreshRetrofitApiServices() {
        ApiHelper.getInstance().refreshApi();
        LoginNetMsgCenter.getInstance().refreshApi();
        PayNetMsgCenter.getIns().refreshApi();
        GameUtilManager.getIns().refreshApi();
    }

    /**
     * Each config getter below is a ThirdSDKManager lookup by key through this method.
     */
    public String getStringData(String field) {
        return ThirdSDKManager.getString(field);
    }

    /*
     * 返回当前显示的Dialog
     */
    public Dialog getCurDialog() {
        return curDialog;
    }

    public void setCurDialog(Dialog curDialog) {
        this.curDialog = curDialog;
    }

    /**
     * True only for a numeric appId above 9999 other than 10063: "12000" gives true, while "9999"
     * and "10063" give false. An empty appId gives false; a non-numeric one makes parseInt throw
     * NumberFormatException.
     */
    public boolean isForCP() {
        return !TextUtils.isEmpty(mAppId) && (Integer.parseInt(mAppId) > 9999 && Integer.parseInt(mAppId) != 10063);
    }

    /**
     * True only when the type is non-empty and appears in ThirdSDKManager's special pay type
     * collection. A null or empty collection gives false.
     */
    public boolean isPaybaceFromClient(String suggestedPayType) {
        if (TextUtils.isEmpty(suggestedPayType)) {
            return false;
        }

        return ThirdSDKManager.getIns().getSpecialPayType() != null
                && ThirdSDKManager.getIns().getSpecialPayType().size() > 0
                && ThirdSDKManager.getIns().getSpecialPayType().contains(suggestedPayType);

    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Forwards only the device id, with result code 0; the OAID and GAID events are ignored.
     */
    public void getDeviceId(final SDKCallBack.Base1 callback) {
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                callback.callback(0, deviceId);
            }

            @Override
            public void onOAIDValid(boolean result, String oaid, String originalDeviceId, String msg) {

            }

            @Override
            public void onGAID(boolean result, String gaid) {

            }
        });
    }

    /**
     * Forwards the device id, OAID and GAID events to the matching callbacks, then asks the
     * "yidunzhiwen" extension for a fingerprint id when that extension exists.
     */
    public void getDeviceId(final SDKCallBack.DeviceInfo deviceInfoCallback) {
        if (deviceInfoCallback == null) return;

        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                deviceInfoCallback.onOriginalDeviceID(deviceId);
            }

            @Override
            public void onOAIDValid(boolean result, String oaid, String originalDeviceId, String msg) {
                deviceInfoCallback.onOaid(oaid);
            }

            @Override
            public void onGAID(boolean result, String gaid) {
                deviceInfoCallback.onGoogleId(gaid);
            }
        });

        SDKExtend extend = ExtendSDKs.get().getSDK("yidunzhiwen");
        if (extend != null) {
            LoginEventData.Login login = new LoginEventData.Login();
            login.thirdExtendInfo = "GET_FINGERPOINT_ID";
            // The fingerprint id is forwarded only when the extension reports result 0 with
            // non-empty params; otherwise onFingerPointId is never called.
            login.extend = new SDKCallBack.Extend() {
                @Override
                public void callback(int result, String params) {
                    if (result == 0 && !TextUtils.isEmpty(params)) {
                        deviceInfoCallback.onFingerPointId(params);
                    }
                }
            };
            extend.command(login);
        }
    }

    public void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo fingerPointInfo) {
        if (fingerPointInfo == null)
            return;

        SDKExtend extend = ExtendSDKs.get().getSDK("yidunzhiwen");
        if (extend != null) {
            extend.getYiDunZhiWenInfo(fingerPointInfo);
        } else {
            // Without the extension, the callback still runs, with code 7000000, an empty JSON
            // object "{}" and an empty string.
            fingerPointInfo.onFingerPointInfo(7000000, new JSONObject().toString(), "");
        }
    }

    /**
     * An empty value is ignored, so an OAID already stored is kept.
     */
    public void setOaid(String oaid) {
        if (TextUtils.isEmpty(oaid))
            return;

        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * Falls back to the literal "defualt_project_id" when the config value is empty.
     */
    public String getProjectId() {
        String pid = getStringData("proj_project_id");
        if (TextUtils.isEmpty(pid))
            pid = "defualt_project_id";
        return pid;
    }

    public String getChannelName() {
        return getStringData("alritra_channelName");
    }

    public String getGameName() {
        return getStringData("alritra_gameName");
    }

    public String getSubGameName() {
        return getStringData("alritra_subGameName");
    }

    public String getPackageName() {
        return getStringData("alritra_packageName");
    }

    public String getVersionName() {
        return getStringData("alritra_versionName");
    }

    public String getCloudId() {
        return getStringData("alritra_cloudId");

    }

    public String getGameId() {
        return getStringData("alritra_gameId");
    }

    /**
     * Null until a login has stored loginInfo, and again after clearLoginInfo.
     */
    public String getMobile() {
        String mobile = null;
        if (loginInfo != null)
            mobile = loginInfo.mobile;
        return mobile;
    }

    public String getUserName() {
        String userName = null;
        if (loginInfo != null)
            userName = loginInfo.userName;
        return userName;
    }

    public String getServer() {
        return mServer;
    }

    public PhoneInfo getPhoneInfo() {
        if (phoneInfoInstance == null) {
            phoneInfoInit();
        }
        return phoneInfoInstance;
    }

    public void setCurAct(Activity act) {
        mAct = act;
    }

    public Activity getAct() {
        return mAct;
    }

    public Context getContext() {
        return ThirdSDKManager.getIns().getContext();
    }

    /**
     * If the uid was cleared while loginInfo remains (for example after setUid(null)), it is
     * restored from loginInfo.userId and cached again.
     */
    public String getUid() {
        if (TextUtils.isEmpty(mUid) && loginInfo != null)
            mUid = loginInfo.userId;
        return mUid;
    }

    /**
     * Returns an empty string, not null, when no login info exists.
     */
    public String getSnsId() {
        String snsId = "";
        if (loginInfo != null)
            snsId = loginInfo.snsId;
        return snsId;
    }

    public String getExitSDK() {
        return mExitSDK;
    }

    public void setUid(String userId) {
        mUid = userId;
    }

    public void setAuthCode(String authCode) {
        mAuthCode = authCode;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    /**
     * Returns null for a null context. An appId of "9999" uses the account database directory
     * without an app id; any other value, null included, is passed on as the subdirectory key.
     */
    public String getDBFolderPath(Context context) {
        if (context == null)
            return null;
        String appId = ResourceUtil.getString(context, "alritra_appId");

        if ("9999".equals(appId)) {
            return SDKBufDir.getAccountDBDir(context);
        } else {
            return SDKBufDir.getAccountDBDir(context, appId);
        }
    }

    /**
     * The ConnectivityManager is fetched once and cached. The result is true only when an active
     * network exists and reports itself connected.
     */
    public boolean isNetAvailable() {
        if (manager == null)
            manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected())
            return true;
        return false;
    }

    public void setTopAct(String topAct, Bundle topData) {
        this.topAct = topAct;
        this.topData = topData;
    }

    public String getTopAct() {
        return topAct;
    }

    public Bundle getTopData() {
        return topData;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public LoginConfig getLoginConfig() {
        if (loginConfig == null)
            loginConfig = LoginManager.getInstance().getLocalConfig();
        return loginConfig;
    }

    /**
     * Covers timeouts (SocketTimeoutException is an InterruptedIOException), socket failures such
     * as refused connections (ConnectException is a SocketException), bad URLs and DNS failures.
     */
    public boolean isNetWorkError(Throwable e) {
        return e instanceof InterruptedIOException
                || e instanceof SocketException
                || e instanceof URISyntaxException
                || e instanceof MalformedURLException
                || e instanceof UnknownHostException
                ;
    }

    /**
     * For network errors, a toast is shown and true is returned: "ty_sdk_net_error_2" when the
     * device reports a connection, "ty_sdk_net_error_1" when it does not. Other errors are only
     * logged and return false, leaving them to the caller.
     */
    public boolean handledNetworkError(Throwable e) {
        if (isNetWorkError(e)) {
            String toast = isNetAvailable()
                    ? ThirdSDKManager.getString("ty_sdk_net_error_2")
                    : ThirdSDKManager.getString("ty_sdk_net_error_1");
            SDKLog.e(toast);

            SDKToast.Toast(toast);
            return true;
        }
        SDKLog.i("not network error" + e.getClass().getSimpleName() + "\t" + e.toString());
        return false;
    }

    public void setLightMode(boolean isLightMode) {
        this.mLightMode = isLightMode;
    }

    public boolean isLightMode() {
        return mLightMode;
    }

    public ServerLangEnum getCurrentServerLanguage() {
        return mServerLanguage;
    }

    /**
     * Stores the language and pushes it at once into Http's common parameters, so later GET
     * requests carry the new "lang".
     */
    public void setServerLanguage(ServerLangEnum serverLanguage) {
        this.mServerLanguage = serverLanguage;
        updateServerLanguage();
    }

    /**
     * With a null language nothing is changed, so a "lang" parameter added earlier stays in place.
     */
    private void updateServerLanguage() {
        ServerLangEnum serverLangEnum = getCurrentServerLanguage();
        if (serverLangEnum != null) {
            Http.addHTTPCommonParam("lang", serverLangEnum.getValue());
        }
    }

}
