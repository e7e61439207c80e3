/*
 * Holds three device identifiers (original device id, OAID and Google id) in a lazily created
 * singleton, and adds them to outgoing OkHttp requests. injectOkhttpClient installs an interceptor
 * that reads the current values on every request. It packs them into a JSON object and sets it as
 * the BIParams query parameter, so setters called later affect later requests. The class also
 * keeps a de-duplicated list of IGASDK instances from injectGAInstance, which nothing in this
 * class reads.
 */
package com.alritra.gamesdk.data;

import com.barton.log.logapi.IGASDK;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IDMappingManager {


    private static final String KEY_ID_MAPPING_PARAMETER = "BIParams";
    private static final String KEY_ORIGINAL_DEVICE_ID = "original_deviceid";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_GOOGLE_ID = "google_id";
    private static final String HTTP_METHOD_GET = "GET";
    private static final String HTTP_METHOD_POST = "POST";

    private static volatile IDMappingManager sIns;

    /**
     * Placeholders sent until the setters run. They are volatile so the interceptor, running on
     * OkHttp's threads, sees the latest values.
     */
    private volatile String originalDeviceId = "default_device_id";
    private volatile String oaid = "default_oaid";
    private volatile String googleId = "default_gaid";

    private final List<IGASDK> GASdkList = new LinkedList<>();
    private Interceptor okhttpInterceptor;

    /**
     * Double-checked locking; the volatile field makes the second null check see a fully built
     * instance.
     */
    public static IDMappingManager instance(){
        if (sIns == null){
            synchronized (IDMappingManager.class){
                if (sIns == null){
                    sIns = new IDMappingManager();
                }
            }
        }
        return sIns;
    }

    /**
     * Adds the shared interceptor each time it is called, so two calls on one client install it
     * twice. setQueryParameter still leaves a single BIParams value.
     */
    public void injectOkhttpClient(OkHttpClient client){
        client.interceptors().add(getHttpInterceptor());
    }

    private IDMappingManager(){}

    private Interceptor getHttpInterceptor(){
        // Created once and then reused, so every injected client shares the same interceptor.
        if (okhttpInterceptor == null){
            okhttpInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl requestHttpUrl = request.httpUrl();
                    JSONObject idObj = new JSONObject();
                    try{
                        // With no setters called, the object holds default_device_id, default_oaid
                        // and default_gaid under the three keys.
                        idObj.put(KEY_ORIGINAL_DEVICE_ID, originalDeviceId);
                        idObj.put(KEY_OAID, oaid);
                        idObj.put(KEY_GOOGLE_ID, googleId);
                    }catch (JSONException e){
                        SDKLog.e("getHttpInterceptor" + e.getMessage());
                    }
                    // setQueryParameter replaces any BIParams value already on the url instead of
                    // adding a second one, and HttpUrl encodes the JSON text.
                    HttpUrl url = requestHttpUrl.newBuilder()
                            .setQueryParameter(KEY_ID_MAPPING_PARAMETER, idObj.toString())
                            .build();
                    Request req = request.newBuilder().url(url).build();
                    return chain.proceed(req);
                }
            };
        }
        return okhttpInterceptor;
    }

    public void injectGAInstance(IGASDK ga){
        synchronized (GASdkList){
            // Duplicates are detected with equals under the list's lock, so registering the same
            // instance twice keeps one entry.
            if (!GASdkList.contains(ga)){
                GASdkList.add(ga);
            }
        }
    }

    public void setOriginalDeviceId(String originalDeviceId) {
        this.originalDeviceId = originalDeviceId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getOriginalDeviceId() {
        return originalDeviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getGoogleId() {
        return googleId;
    }
}
