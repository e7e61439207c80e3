/*
 * Singleton entry point for the SDK's GET and POST calls. Each call converts a Bundle to a string
 * map and picks a Retrofit: one of two static cached instances (encrypted or not), or, for plain
 * posts, a fresh one per call. It creates the Api proxy from that Retrofit, hands everything to an
 * ApiAdapter, and returns the adapter's Observable. The shorter overloads default to encryption on
 * and zero retries, while the backup-list overloads leave the Builder's default of three retries
 * in place. refreshApi clears both cached instances so the next call rebuilds them.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.Url;

import rx.Observable;

public class ApiHelper {
    private static ApiHelper instance;

    /**
     * Built lazily from the url of the first call that needs it; later urls don't change it until
     * refreshApi clears it.
     */
    private static Retrofit retrofit;
    private static Retrofit encryptRetrofit;


    public static synchronized ApiHelper getInstance() {
        if (instance == null) instance = new ApiHelper();
        return instance;
    }


    /**
     * 通过getPostRetrofit发送post请求，不附加公共参数
     */
    public Observable<JSONObject> plainPost(String url, Bundle bundle) {
        return plainPost(url,bundle,0);
    }
    /**
     * Builds a new Retrofit for every call from the url and bundle. Because postBuild is used, the
     * map built here is not attached to the request.
     */
    public Observable<JSONObject> plainPost(String url, Bundle bundle, int retryTimes) {
        ApiAdapter apiAdapter = ApiAdapter.Builder.anApiAdapter()
                .withApi(getPostRetrofit(url,bundle).create(Api.class))
                .withRetryTimes(retryTimes)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .postBuild();
        return apiAdapter.post();
    }

    /**
     * The backup list is consumed by the adapter's retries. Once it is empty, up to three more
     * retries use the last url.
     */
    public Observable<JSONObject> post(String url, Bundle bundle, boolean needEncrypt, ArrayList<String> backup) {
        ApiAdapter apiAdapter = ApiAdapter.Builder.anApiAdapter()
                .withApi(getRetrofit(needEncrypt,url).create(Api.class))
                .withBackup(backup)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build();
        return apiAdapter.post();

    }

    public Observable<JSONObject> post(String url, Bundle bundle, boolean needEncrypt, int retryTimes) {
        ApiAdapter apiAdapter = ApiAdapter.Builder.anApiAdapter()
                .withApi(getRetrofit(needEncrypt,url).create(Api.class))
                .withRetryTimes(retryTimes)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build();
        return apiAdapter.post();
    }

    public Observable<JSONObject> post(String url, Bundle bundle, boolean needEncrypt) {
        return post(url, bundle, needEncrypt, 0);
    }

    /**
     * Encrypted, with no retries.
     */
    public Observable<JSONObject> post(String url, Bundle bundle) {
        return post(url, bundle, true, 0);
    }

    public Observable<JSONObject> get(String url, Bundle bundle, boolean needEncrypt, ArrayList<String> backup) {
        ApiAdapter apiAdapter = ApiAdapter.Builder.anApiAdapter()
                .withApi(getRetrofit(needEncrypt,url).create(Api.class))
                .withBackup(backup)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build();
        return apiAdapter.get();
    }

    public Observable<JSONObject> get(String url, Bundle bundle, boolean needEncrypt, int retryTimes) {
        ApiAdapter apiAdapter = ApiAdapter.Builder.anApiAdapter()
                .withApi(getRetrofit(needEncrypt,url).create(Api.class))
                .withRetryTimes(retryTimes)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build();
        return apiAdapter.get();

    }
    public Observable<JSONObject> get(String url, Bundle bundle, boolean needEncrypt) {
        return get(url, bundle, needEncrypt, 0);
    }
    public Observable<JSONObject> get(String url, Bundle bundle) {
        return get(url, bundle, true, 0);
    }

    /**
     * Returns null for a null or empty bundle, not an empty map. Values that are not strings come
     * back as null from Bundle.getString.
     */
    private HashMap<String, String> bundle2Map(Bundle bundle) {
        HashMap<String, String> params = null;
        if (bundle != null && bundle.size() > 0) {
            Set<String> keys = bundle.keySet();
            params = new HashMap<>();
            for (String key : keys) {
                params.put(key, bundle.getString(key));
            }
        }
        return params;
    }

    /**
     * 重置retrofit
     */
    public void refreshApi() {
        // Only clears the cache; the next getRetrofit call rebuilds from that call's url.
        encryptRetrofit = null;
        retrofit = null;
    }


    /**
     * The url only matters when the cache for that flag is empty; otherwise the cached instance is
     * returned as is.
     */
    private static Retrofit getRetrofit(boolean needEncrypt, String url) {
        if (needEncrypt) {
            if (encryptRetrofit == null) {
                encryptRetrofit =SDKWrapper.getInstance().getRetrofit(true, url);
            }
            return encryptRetrofit;

        } else {
            if (retrofit == null) {
                retrofit = SDKWrapper.getInstance().getRetrofit(false, url);
            }
            return retrofit;
        }
    }

    private static Retrofit getPostRetrofit(String url,Bundle data) {
        return SDKWrapper.getInstance().getPostRetrofit(url, data);
    }


    interface Api {
        @GET
        Observable<JsonObject> get(@Url String url, @QueryMap HashMap<String, String> data);

        @POST
        Observable<JsonObject> post(@Url String url, @QueryMap HashMap<String, String> data);
    }
}
